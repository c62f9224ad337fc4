/*
 * Models a date field of a request DTO with a name, a wrapping type, a request type and an
 * operator. When it is built from a DateColumn, it also takes that column's minimum and maximum.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ DateColumn, Operator, RequestType }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ DateProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class DateRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with DateProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * Scala requires the delegating this(...) call to come first, so the bounds are applied
   * afterwards. The two-argument constructor sets no bounds.
   */
  def this(basicName: String, column: DateColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.wrappingType, request, operator)

    minVal(column.minVal)
    maxVal(column.maxVal)
  }

}
