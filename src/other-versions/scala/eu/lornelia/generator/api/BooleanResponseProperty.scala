/*
 * Models a boolean field of a response DTO as a name, the wrapping type of its value and wrapWith,
 * which defaults to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.BooleanColumn
import eu.lornelia.generator.WrappingType._
import eu.lornelia.generator.{ BooleanProperty, WrappingType }

case class BooleanResponseProperty(basicName: String, basicWrappingType: WrappingType, wrapWith: WrappingType)
  extends ResponseDtoProperty with BooleanProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, REQUIRED)

  /**
   * Only the column's wrappingType is read. wrapWith still comes from the caller.
   */
  def this(basicName: String, column: BooleanColumn, wrapWith: WrappingType = REQUIRED) =
    this(basicName, column.wrappingType, wrapWith)

}
