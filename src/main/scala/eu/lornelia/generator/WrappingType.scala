/*
 * Enumeration of eight wrapping combinations built from REQUIRED, OPTIONAL and MULTIPLE.
 */
package eu.lornelia.generator

object WrappingType extends Enumeration {
  type WrappingType = Value

  /**
   * Ids follow declaration order, from REQUIRED at 0 to OPTIONAL_MULTIPLE_MULTIPLE at 7, so
   * reordering these lines changes the ids.
   */
  val REQUIRED = Value
  val OPTIONAL = Value
  val MULTIPLE = Value
  val OPTIONAL_OPTIONAL: WrappingType = Value
  val OPTIONAL_MULTIPLE: WrappingType = Value
  val MULTIPLE_OPTIONAL: WrappingType = Value
  val MULTIPLE_MULTIPLE: WrappingType = Value
  val OPTIONAL_MULTIPLE_MULTIPLE = Value
}
