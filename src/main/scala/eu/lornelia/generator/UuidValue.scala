/*
 * UUID-typed Value that keeps its text exactly as given, defaulting to the string "null".
 */
package eu.lornelia.generator

case class UuidValue(value: String = "null") extends Value {
  var typee = Type(UUID)
}
