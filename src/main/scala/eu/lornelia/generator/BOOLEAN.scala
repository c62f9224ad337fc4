package eu.lornelia.generator

/**
 * Represents base type Boolean available in Scala. This is not a class.
 * Also, base type is not nullable per default.
 */
object BOOLEAN extends SimpleClass(name = "Boolean", packagee = None) {
  override val isNullable   = false
  /**
   * With nullability turned off, FALSE is given as a concrete default.
   */
  override val defaultValue = Some(FALSE)
}
