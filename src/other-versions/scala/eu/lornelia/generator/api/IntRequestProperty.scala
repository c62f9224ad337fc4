/*
 * Models an integer field of a request DTO with a name, a wrapping type, a request type and an
 * operator. Built from an IntColumn, it also takes that column's minimum and maximum value.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ IntColumn, Operator, RequestType }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ IntProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class IntRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with IntProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * Scala needs the this(...) call first, so minVal and maxVal come afterwards. The two-argument
   * form sets no bounds.
   */
  def this(basicName: String, column: IntColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.wrappingType, request, operator)

    minVal(column.minVal)
    maxVal(column.maxVal)
  }

}
