/*
 * A property mixin that fixes basicType to FILE and keeps SizeConstraint's default size limits
 * unchanged.
 */
package eu.lornelia.generator

trait FileProperty extends Property with SizeConstraint {
  val basicType: Type = FILE
}
