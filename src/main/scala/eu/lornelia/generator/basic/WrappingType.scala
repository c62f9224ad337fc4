/*
 * Names each nesting of Option and List around a base type, outermost first: OPTIONAL_MULTIPLE
 * means Option of List.
 */
package eu.lornelia.generator.basic

object WrappingType extends Enumeration {
  type WrappingType = Value
  val REQUIRED = Value
  val OPTIONAL = Value
  val MULTIPLE = Value
  val OPTIONAL_OPTIONAL = Value
  val OPTIONAL_MULTIPLE = Value
  val MULTIPLE_OPTIONAL = Value
  val MULTIPLE_MULTIPLE = Value
  val OPTIONAL_MULTIPLE_MULTIPLE = Value
}
