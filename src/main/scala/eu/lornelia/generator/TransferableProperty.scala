/*
 * Extends Property with a basicType member whose type is restricted to TransferableType.
 */
package eu.lornelia.generator

trait TransferableProperty extends Property {
  def basicType: TransferableType
}
