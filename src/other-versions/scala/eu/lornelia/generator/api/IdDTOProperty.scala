/*
 * An id property of a DTO whose wrapping type is fixed at construction. The two auxiliary
 * constructors start from the IdColumn's own wrapping. The request form passes it to
 * RequestProperty.wrappingType. The response form passes it to ResponseProperty.wrappingType
 * together with wrapWith.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{IdProperty, WrappingType}
import eu.lornelia.generator.WrappingType.WrappingType
import eu.lornelia.generator.persistence.RequestType.RequestType
import eu.lornelia.generator.persistence.{IdColumn, Operator, RequestProperty, RequestType, ResponseProperty}

/**
 * Built directly, the wrapping is given; the other forms derive it from a column.
 */
case class IdDTOProperty(basicName: String, wrappingType: WrappingType) extends ComplexDtoProperty with IdProperty {
  /**
   * With the defaults SAME and EQUALS, a caller needs to pass only the name and the column.
   */
  def this(basicName: String, column: IdColumn, request: RequestType = RequestType.SAME, operator: Operator.Operator = Operator.EQUALS) =
    this(basicName, RequestProperty.wrappingType(column.wrappingType, request, operator))

  def this(basicName: String, column: IdColumn, wrapWith: WrappingType) =
    this(basicName, ResponseProperty.wrappingType(column.wrappingType, wrapWith))
}
