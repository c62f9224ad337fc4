/*
 * Extends Property with a basicType member whose type is restricted to PersistableType.
 */
package eu.lornelia.generator

trait PersistableProperty extends Property {
  def basicType: PersistableType
}
