/*
 * Declares a singleton SimpleClass named "Int" whose overrides mark it non-nullable, sizable and
 * comparable.
 */
package eu.lornelia.generator.basic

object INT extends SimpleClass("Int") {
  override val isNullable: Boolean = false

  override val isSizable = true

  override val isComparable = true
}
