/*
 * A Security rule joining reference columns to a user column, with an overrideByRoles list that is
 * empty by default.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.EnumerationValue
import eu.lornelia.generator.persistence.{Column, ReferenceColumn}

case class DataSecurity(joinProperties: List[ReferenceColumn], userColumn: Column, overrideByRoles: List[EnumerationValue] = Nil) extends Security
