/*
 * Role requirement; the generator passes only the first RoleSecurity's roles to secure.
 */
package eu.lornelia.generator

case class RoleSecurity(requestedRoles: List[EnumerationValue] = Nil) extends Security
