/*
 * A DTO property whose basic transferable type is read from its generatorType, so implementers
 * supply only the generator type.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{DTOProperty, GeneratorType, TransferableType}

trait ComplexDtoProperty extends DTOProperty {
  def generatorType: GeneratorType
  def basicType: TransferableType = generatorType.transferableType
}
