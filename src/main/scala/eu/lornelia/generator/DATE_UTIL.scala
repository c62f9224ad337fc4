/*
 * Transferable type named java.util.Date, with the text null as default.
 */
package eu.lornelia.generator

object DATE_UTIL extends TransferableType {
  val name: String = "java.util.Date"
  val defaultValue: String = "null"
}
