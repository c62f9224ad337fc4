/*
 * A DTO property whose basic transferable type comes from its generator type.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{DTOProperty, GeneratorType, TransferableType}

trait APIProperty extends DTOProperty {
  def generatorType: GeneratorType

  override def basicType: TransferableType = generatorType.transferableType
}
