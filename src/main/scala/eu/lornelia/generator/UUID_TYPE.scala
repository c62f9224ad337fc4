/*
 * Fixes one shared BasicType whose name is UUID and whose default is the text "null", not a null
 * reference.
 */
package eu.lornelia.generator

object UUID_TYPE extends BasicType {
  val name: String = "UUID"
  val defaultValue: String = "null"
}
