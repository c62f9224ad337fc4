/*
 * Gives the text None for any supplied type, and calls optional when each instance is constructed.
 */
package eu.lornelia.generator.basic

case class NONE(basicType: Type) extends Value {
  val value: String = "None"

  optional
}
