/*
 * Case class implementing TransferableProperty; propertyType defaults to PropertyType.REQUIRED
 * when not passed.
 */
package eu.lornelia.generator

case class SimpleTransferableProperty(basicName: String, basicType: TransferableType, propertyType: PropertyType.Value = PropertyType.REQUIRED) extends TransferableProperty
