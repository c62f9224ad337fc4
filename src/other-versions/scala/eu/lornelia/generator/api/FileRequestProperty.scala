/*
 * Models a file field of a request DTO with a name, a wrapping type, a request type and an
 * operator. Built from a FileColumn, it also takes the column's minimum and maximum length.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ FileColumn, Operator, RequestType }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ FileProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class FileRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with FileProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * Delegation must come first in a Scala auxiliary constructor, so the length bounds are applied
   * after it. The two-argument form sets no lengths.
   */
  def this(basicName: String, column: FileColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.wrappingType, request, operator)

    minLength(column.minLength)
    maxLength(column.maxLength)
  }

}
