/*
 * Describes the built-in Int type for generated code: it is not nullable, is sizable and
 * comparable, and defaults to ZERO_INT.
 */
package eu.lornelia.generator

object INT extends SimpleClass("Int", None) {
  override val isNullable: Boolean = false
  override val isSizable: Boolean = true
  override val isComparable: Boolean = true
  override val defaultValue: Some[ZERO_INT.type] = Some(ZERO_INT)
}
