/*
 * Singleton SimpleClass named "Boolean", overriding only nullability to false.
 */
package eu.lornelia.generator.basic

object BOOLEAN extends SimpleClass("Boolean") {
  override val isNullable    = false
}
