/*
 * Singleton SimpleClass named "Double", flagged sizable and comparable but not nullable.
 */
package eu.lornelia.generator.basic

object DOUBLE extends SimpleClass("Double") {
  override val isSizable     = true
  override val isComparable  = true
  override val isNullable    = false

}
