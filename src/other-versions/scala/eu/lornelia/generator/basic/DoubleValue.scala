/*
 * Wraps a Double as a DOUBLE Value whose rendered text is its toString, so 1.5 gives 1.5.
 */
package eu.lornelia.generator.basic

case class DoubleValue(basicValue: Double) extends Value {
  val basicType: DOUBLE.type = DOUBLE
  val value: String = basicValue.toString
}
