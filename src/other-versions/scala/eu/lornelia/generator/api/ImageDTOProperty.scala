/*
 * An image property of a DTO whose wrapping type comes either directly or from an ImageColumn, on
 * the request or response side.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.ImageProperty
import eu.lornelia.generator.WrappingType.WrappingType
import eu.lornelia.generator.persistence.RequestType.RequestType
import eu.lornelia.generator.persistence.{ImageColumn, Operator, RequestProperty, RequestType, ResponseProperty}

case class ImageDTOProperty(basicName: String, wrappingType: WrappingType)
  extends ComplexDtoProperty with ImageProperty {
  /**
   * Length bounds are set only by the column-based constructors, after the primary constructor has
   * built the instance.
   */
  def this(basicName: String, column: ImageColumn, request: RequestType = RequestType.SAME, operator: Operator.Operator = Operator.EQUALS) = {
    this(basicName, RequestProperty.wrappingType(column.wrappingType, request, operator))
    // Hands the column's minimum and maximum length to the inherited setters.
    minLength(column.minLength)
    maxLength(column.maxLength)
  }

  def this(basicName: String, column: ImageColumn, wrapWith: WrappingType) = {
    this(basicName,
      ResponseProperty.wrappingType(column.wrappingType, wrapWith))
    minLength(column.minLength)
    maxLength(column.maxLength)
  }
}
