/*
 * Represents the expression "None" as a value typed OPTION over UNIT.
 */
package eu.lornelia.generator

object NONE extends Value {
  val value = "None"
  var typee: Type = OPTION.typee(UNIT.typee())
}
