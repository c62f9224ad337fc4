/*
 * Defines Long as a non-nullable, sizable, comparable simple class defaulting to ZERO_LONG.
 */
package eu.lornelia.generator

object LONG extends SimpleClass("Long", None) {
  override val isNullable = false
  override val isSizable = true
  override val isComparable = true

  override val defaultValue = Some(ZERO_LONG)
}
