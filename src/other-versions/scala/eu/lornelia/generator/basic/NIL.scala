/*
 * Gives the text Nil for any supplied type, and calls multiple when each instance is constructed.
 */
package eu.lornelia.generator.basic

case class NIL(basicType: Type) extends Value {
  val value: String = "Nil"

  multiple
}
