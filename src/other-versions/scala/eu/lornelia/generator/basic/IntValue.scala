/*
 * Wraps an Int as a Value tagged INT, keeping its decimal text in value.
 */
package eu.lornelia.generator.basic

case class IntValue(basicValue: Int) extends Value {
  override val basicType = INT
  override val value: String = basicValue.toString
}
