/*
 * Wraps a source-expression string as a value whose type is built from DATE.
 */
package eu.lornelia.generator

case class DateValue(value: String) extends Value {
  var typee: Type = new Type(DATE)
}
