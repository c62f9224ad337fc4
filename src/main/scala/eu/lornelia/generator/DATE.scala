/*
 * Describes Joda DateTime as a comparable type that defaults to TODAY.
 */
package eu.lornelia.generator

/**
 * Represents DATETIME type.
 */
object DATE extends SimpleClass(name = "DateTime", packagee = Some("org.joda.time")) {
  override val isComparable: Boolean = true
  override val defaultValue          = Some(TODAY)
}
