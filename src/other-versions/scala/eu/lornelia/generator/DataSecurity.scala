/*
 * Filters search rows by a user column reached through join columns; listing override roles makes
 * that criterion optional.
 */
package eu.lornelia.generator

case class DataSecurity(joinProperties: List[ReferenceColumn], userColumn: Column,
                        overrideByRoles: List[EnumerationValue] = Nil) extends Security
