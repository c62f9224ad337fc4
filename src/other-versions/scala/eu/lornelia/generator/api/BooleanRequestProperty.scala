/*
 * Models a boolean field of a request DTO as a name, a wrapping type, a request type and an
 * operator. The auxiliary constructors default the last two to SAME and EQUALS.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ BooleanColumn, Operator, RequestType }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ BooleanProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class BooleanRequestProperty(basicName: String, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with BooleanProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, SAME, EQUALS)

  /**
   * Reads only wrappingType from the column. RequestDtoProperty.property calls this form for a
   * BooleanColumn.
   */
  def this(basicName: String, column: BooleanColumn, request: RequestType = SAME, operator: Operator = EQUALS) =
    this(basicName, column.wrappingType, request, operator)

}
