/*
 * Declares a singleton SimpleClass named "Long" whose overrides mark it non-nullable, sizable and
 * comparable.
 */
package eu.lornelia.generator.basic

object LONG extends SimpleClass("Long") {
  override val isNullable: Boolean = false

  override val isSizable = true

  override val isComparable = true
}
