/*
 * Defines UUID, passing java.util to SimpleClass, with default RANDOM_UUID.
 */
package eu.lornelia.generator

object UUID extends SimpleClass("UUID", Some("java.util")) {
  override val defaultValue = Some(RANDOM_UUID)
}
