package eu.lornelia.generator

/**
 * Value of specific type in generic framework. Everything that have declared type and can be
 * passed as argument or returned as result is value.
 */
trait Value extends HaveType {

  /**
   * This is kept as text, not an evaluated value.
   */
  def value: String

}
