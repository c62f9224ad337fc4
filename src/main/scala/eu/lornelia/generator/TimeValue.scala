/*
 * Takes its value string as given, unlike the Boolean and text wrappers, which derive it.
 */
package eu.lornelia.generator

case class TimeValue(value: String) extends Value {
  var typee = Type(TIME)
}
