/*
 * Property that also exposes the transferable type it carries.
 */
package eu.lornelia.generator

trait DTOProperty extends Property {
  def basicType: TransferableType
}
