/*
 * Defines four operation kinds as Enumeration values: GET, SAVE, UPDATE, OVERVIEW.
 */
package eu.lornelia.generator.api

object CrudType extends Enumeration {
  val GET, SAVE, UPDATE, OVERVIEW = Value
}
