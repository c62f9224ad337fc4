/*
 * Holds UUID-tagged text; with no argument, value is the string "null", not a null reference.
 */
package eu.lornelia.generator.basic

case class UuidValue(value: String = "null") extends Value {
  override val basicType = UUID
}
