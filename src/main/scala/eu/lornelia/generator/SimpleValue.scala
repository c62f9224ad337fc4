/*
 * Wraps any source-expression string as a value carrying the UNIT type.
 */
package eu.lornelia.generator

case class SimpleValue(value: String) extends Value {
  var typee: Type = UNIT.typee()
}
