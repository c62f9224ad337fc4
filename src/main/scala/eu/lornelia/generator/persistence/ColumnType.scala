/*
 * Enumeration of three column kinds, REQUIRED, OPTIONAL and MULTIPLE, used through the ColumnType
 * alias.
 */
package eu.lornelia.generator.persistence

object ColumnType extends Enumeration {
  type ColumnType = Value

  val REQUIRED, OPTIONAL, MULTIPLE = Value
}
