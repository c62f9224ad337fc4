/*
 * Models an image field of a request DTO with a name, a wrapping type, a request type and an
 * operator. Built from an ImageColumn, it also takes the column's minimum and maximum length.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ ImageColumn, Operator, RequestType }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ ImageProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class ImageRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with ImageProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * The length bounds follow the delegating call, which Scala requires to be first. The
   * two-argument form sets none.
   */
  def this(basicName: String, column: ImageColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.wrappingType, request, operator)

    minLength(column.minLength)
    maxLength(column.maxLength)
  }

}
