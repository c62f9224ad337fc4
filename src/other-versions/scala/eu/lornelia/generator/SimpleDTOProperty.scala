/*
 * Plain case-class DTO property holding a name, a transferable type and a mutable wrapping type.
 */
package eu.lornelia.generator

import eu.lornelia.generator.WrappingType.WrappingType

case class SimpleDTOProperty(val basicName: String, val basicType: TransferableType, var wrappingType: WrappingType = WrappingType.REQUIRED) extends DTOProperty{
  /**
   * Keeps only the generator's transferable type; its persistable side is dropped.
   */
  def this(basicName: String, generatorType: GeneratorType, wrappingType: WrappingType) = {
    this(basicName, generatorType.transferableType, wrappingType)
  }

  def this(basicName: String, generatorType: GeneratorType) = {
    this(basicName, generatorType, WrappingType.REQUIRED)
  }
}
