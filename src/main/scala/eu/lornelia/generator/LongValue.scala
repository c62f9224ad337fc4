/*
 * Wraps a Long as a LONG-typed Value whose text is its toString, e.g. 42 gives "42".
 */
package eu.lornelia.generator

case class LongValue(basicValue: Long) extends Value {
  val value = basicValue.toString
  var typee = Type(LONG)
}
