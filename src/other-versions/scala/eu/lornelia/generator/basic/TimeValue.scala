/*
 * Holds a time as unparsed text, tagged with the TIME type.
 */
package eu.lornelia.generator.basic

case class TimeValue(value: String) extends Value {
  val basicType: TIME.type = TIME
}
