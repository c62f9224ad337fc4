/*
 * Models a text field of a request DTO with a name, a wrapping type, a request type and an
 * operator. Built from a TextColumn, it also takes that column's minimum and maximum size.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ Operator, RequestType, TextColumn }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ TextProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class TextRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with TextProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * The sizes are applied after the delegating call, which Scala requires to come first. The
   * two-argument form sets no sizes.
   */
  def this(basicName: String, column: TextColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.wrappingType, request, operator)

    minSize(column.minSize)
    maxSize(column.maxSize)
  }

}
