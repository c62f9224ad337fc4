/*
 * A property mixin that narrows basicType to EnumerationType; the case class supplies it through
 * its constructor.
 */
package eu.lornelia.generator

trait EnumerationProperty extends Property {
  def basicType: EnumerationType
}
