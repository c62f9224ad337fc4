/*
 * A Security rule holding a list of requested roles, empty by default.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.EnumerationValue

case class RoleSecurity(requestedRoles: List[EnumerationValue] = Nil) extends Security
