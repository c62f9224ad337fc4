/*
 * Defines a basic type stored as a byte array and marked sizable.
 */
package eu.lornelia.generator.basic

object FILE extends SimpleClass("Array[Byte]") {
  override val isSizable = true
}
