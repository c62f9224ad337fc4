/*
 * Represents the expression "Nil" as a value typed LIST over UNIT.
 */
package eu.lornelia.generator

object NIL extends Value {
  val value = "Nil"
  var typee: Type = LIST.typee(UNIT.typee())
}
