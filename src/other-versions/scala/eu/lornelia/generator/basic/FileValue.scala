/*
 * Wraps any expression text as a value whose basic type is always fixed to FILE.
 */
package eu.lornelia.generator.basic

case class FileValue(value: String) extends Value {
  val basicType: FILE.type = FILE
}
