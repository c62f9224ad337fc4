/*
 * Declares a singleton SimpleClass named "UUID" that keeps every inherited flag unchanged.
 */
package eu.lornelia.generator.basic

object UUID extends SimpleClass("UUID")
