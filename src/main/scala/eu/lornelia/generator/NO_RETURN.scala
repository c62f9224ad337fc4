/*
 * Singleton Value that renders as the text Unit and has type UNIT.
 */
package eu.lornelia.generator

object NO_RETURN extends Value {
  override val value = "Unit"
  override var typee = Type(UNIT)
}
