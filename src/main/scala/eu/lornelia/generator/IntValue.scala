/*
 * Wraps an Int as a Value that renders as its decimal text and has type INT.
 */
package eu.lornelia.generator

case class IntValue(basicValue: Int) extends Value {
  override val value = basicValue.toString
  var typee = Type(INT)
}
