/*
 * Value whose source text is Unit, typed as UNIT.
 */
package eu.lornelia.generator.basic

object NO_RETURN extends Value {
  val value = "Unit"

  val basicType = UNIT
}
