/*
 * The trait body runs after SizeConstraint's initializer, so maxSize(1024) replaces the default
 * limit.
 */
package eu.lornelia.generator

trait TextProperty extends Property with SizeConstraint {
  val basicType: Type = TEXT

  maxSize(1024)
}
