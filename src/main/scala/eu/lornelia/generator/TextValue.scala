/*
 * Wraps a string in double quotes as value, e.g. abc becomes "abc".
 */
package eu.lornelia.generator

case class TextValue(basicValue: String) extends Value {
  val value = "\"" + basicValue + "\""
  var typee = Type(TEXT)
}
