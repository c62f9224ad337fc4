/*
 * Wraps a Boolean, so value is the text true or false, e.g. BooleanValue(true) gives true.
 */
package eu.lornelia.generator

case class BooleanValue(basicValue: Boolean) extends Value {
  val value = basicValue.toString
  var typee = Type(BOOLEAN)
}
