/*
 * Wraps a source-expression string as a value whose type is built from FILE.
 */
package eu.lornelia.generator

case class FileValue(value: String) extends Value {
  var typee: Type = new Type(FILE)
}
