/*
 * Views a crud property can appear in; Api.crud and CrudProperty read them from visibleIn.
 */
package eu.lornelia.generator

object CrudType extends Enumeration {
  val GET, SAVE, UPDATE, OVERVIEW = Value
}
