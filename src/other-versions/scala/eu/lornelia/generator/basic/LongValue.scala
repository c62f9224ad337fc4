/*
 * Wraps a Long as a Value tagged LONG; for example, 42L gives value "42".
 */
package eu.lornelia.generator.basic

//Basic value variations
case class LongValue(basicValue: Long) extends Value {
  override val basicType = LONG
  override val value: String = basicValue.toString
}
