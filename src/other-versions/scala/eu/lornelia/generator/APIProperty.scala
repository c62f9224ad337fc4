/*
 * A generated API parameter whose transferable type comes from its generator type.
 */
package eu.lornelia.generator

trait APIProperty extends Property {
  def generatorType: GeneratorType
  def basicType: TransferableType = generatorType.transferableType
}
