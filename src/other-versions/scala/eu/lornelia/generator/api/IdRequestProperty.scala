/*
 * Models an id field of a request DTO whose wrapping type is fixed at REQUIRED, so the
 * constructors take only a name, a request type and an operator.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{IdColumn, Operator, RequestType}
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.WrappingType.WrappingType
import eu.lornelia.generator.IdProperty
import eu.lornelia.generator.WrappingType._

case class IdRequestProperty(basicName: String, request: RequestType, operator: Operator)
  extends RequestDtoProperty with IdProperty {

  /**
   * This is a member rather than a parameter, so no constructor can change it.
   */
  val basicWrappingType: WrappingType = REQUIRED

  def this(basicName: String) =
    this(basicName, SAME, EQUALS)

  /**
   * Nothing is read from the IdColumn. This form lets RequestDtoProperty.property pass a column
   * here just as it does for every other type.
   */
  def this(basicName: String, column: IdColumn, request: RequestType = SAME, operator: Operator = EQUALS) =
    this(basicName, request, operator)

}
