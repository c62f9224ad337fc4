/*
 * An empty marker trait that RoleSecurity and DataSecurity both extend.
 */
package eu.lornelia.generator.api

trait Security
