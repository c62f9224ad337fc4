/*
 * Transferable type named Array[Byte], with the text null as default.
 */
package eu.lornelia.generator

object ARRAY_BYTE extends TransferableType {
  val name: String = "Array[Byte]"
  val defaultValue: String = "null"
}
