/*
 * Models an enumeration field of a request DTO that carries its EnumerationType as a constructor
 * field, together with a wrapping type, a request type and an operator. The last two default to
 * SAME and EQUALS.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{EnumerationColumn, Operator, RequestType}
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{EnumerationProperty, EnumerationType, WrappingType}
import eu.lornelia.generator.WrappingType._

/**
 * generatorType here implements the abstract member of RequestDtoProperty, so basicType yields
 * this enumeration's transferableType.
 */
case class EnumerationRequestProperty(basicName: String, generatorType: EnumerationType, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with EnumerationProperty {

  def this(basicName: String, generatorType: EnumerationType, basicWrappingType: WrappingType) =
    this(basicName, generatorType, basicWrappingType, SAME, EQUALS)

  /**
   * Both the enumeration type and the wrapping type are taken from the column.
   */
  def this(basicName: String, column: EnumerationColumn, request: RequestType = SAME, operator: Operator = EQUALS) =
    this(basicName, column.generatorType, column.wrappingType, request, operator)

}
