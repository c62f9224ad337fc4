/*
 * Wraps a Double as a DOUBLE-typed Value whose text is its toString, e.g. 2.5 gives "2.5".
 */
package eu.lornelia.generator

case class DoubleValue(basicValue: Double) extends Value {
  val value = basicValue.toString
  var typee = Type(DOUBLE)
}
