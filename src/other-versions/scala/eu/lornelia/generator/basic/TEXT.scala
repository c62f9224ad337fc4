/*
 * Singleton SimpleClass named "String" whose only override marks it sizable.
 */
package eu.lornelia.generator.basic

object TEXT extends SimpleClass("String") {
  override val isSizable     = true
}
