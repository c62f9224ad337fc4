/*
 * Models an enumeration field of a response DTO that holds its EnumerationType, the wrapping type
 * of its value and wrapWith, which defaults to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.EnumerationColumn
import eu.lornelia.generator.{ EnumerationProperty, EnumerationType, WrappingType }
import eu.lornelia.generator.WrappingType._

case class EnumerationResponseProperty(basicName: String, generatorType: EnumerationType, basicWrappingType: WrappingType, wrapWith: WrappingType)
  extends ResponseDtoProperty with EnumerationProperty {

  def this(basicName: String, generatorType: EnumerationType, basicWrappingType: WrappingType) =
    this(basicName, generatorType, basicWrappingType, REQUIRED)

  /**
   * The generator type and the wrapping type come from the column, while wrapWith comes from the
   * caller.
   */
  def this(basicName: String, column: EnumerationColumn, wrapWith: WrappingType = REQUIRED) =
    this(basicName, column.generatorType, column.wrappingType, wrapWith)

}
