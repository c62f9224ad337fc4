/*
 * A property mixin that fixes basicType to LONG and adds optional Long minimum and maximum bounds.
 */
package eu.lornelia.generator

trait LongProperty extends Property with ValConstraint[Long] {
  val basicType: Type = LONG
}
