/*
 * A property mixin that fixes basicType to INT and adds optional Int minimum and maximum bounds.
 */
package eu.lornelia.generator

trait IntProperty extends Property with ValConstraint[Int] {
  val basicType: Type = INT
}
