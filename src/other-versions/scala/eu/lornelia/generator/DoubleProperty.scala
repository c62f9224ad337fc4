/*
 * A property mixin that fixes basicType to DOUBLE and adds optional Double minimum and maximum
 * bounds.
 */
package eu.lornelia.generator

trait DoubleProperty extends Property with ValConstraint[Double] {
  val basicType: Type = DOUBLE
}
