/*
 * Transferable type reporting java.util.Date as its name, default text null.
 */
package eu.lornelia.generator

object TIME_UTIL extends TransferableType {
  val name: String = "java.util.Date"
  val defaultValue: String = "null"
}
