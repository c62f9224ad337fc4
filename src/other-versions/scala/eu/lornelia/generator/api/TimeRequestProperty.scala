/*
 * Models a time field of a request DTO with a name, a wrapping type, a request type and an
 * operator. Built from a TimeColumn, it also takes that column's minimum and maximum value.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ Operator, RequestType, TimeColumn }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ TimeProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class TimeRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with TimeProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * The bounds are applied after delegation, which Scala requires first. The two-argument form
   * leaves them unset.
   */
  def this(basicName: String, column: TimeColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.wrappingType, request, operator)

    minVal(column.minVal)
    maxVal(column.maxVal)
  }

}
