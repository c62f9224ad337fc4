/*
 * Enumeration with three values, TRAIT, CLASS and CASE_CLASS; the TypeType alias names their Value
 * type.
 */
package eu.lornelia.generator

object TypeType extends Enumeration {
  type TypeType = Value

  val TRAIT, CLASS, CASE_CLASS = Value
}
