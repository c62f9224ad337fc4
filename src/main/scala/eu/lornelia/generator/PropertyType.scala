/*
 * Enumerates the ways a property can be carried: required, optional or multiple.
 */
package eu.lornelia.generator

object PropertyType extends Enumeration {
  type PropertyType = Value
  val REQUIRED, OPTIONAL, MULTIPLE = Value
}
