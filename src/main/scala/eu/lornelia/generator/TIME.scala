/*
 * Uses the same Joda DateTime name as DATE, but defaults to NOW.
 */
package eu.lornelia.generator

/**
 * Represents DATETIME type.
 */
object TIME extends SimpleClass(name = "DateTime", packagee = Some("org.joda.time")) {
  override val isComparable: Boolean = true
  override val defaultValue          = Some(NOW)
}
