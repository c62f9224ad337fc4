/*
 * Wraps a Scala Boolean as a Value tagged with the BOOLEAN type.
 */
package eu.lornelia.generator.basic

case class BooleanValue(basicValue: Boolean) extends Value {
  val basicType: BOOLEAN.type = BOOLEAN
  /**
   * toString yields the text "true" or "false" as the value.
   */
  val value = basicValue.toString
}
