/*
 * Defines String as a sizable simple class defaulting to EMPTY_TEXT; other flags stay inherited.
 */
package eu.lornelia.generator

object TEXT extends SimpleClass("String", None) {
  override val isSizable = true
  override val defaultValue = Some(EMPTY_TEXT)
}
