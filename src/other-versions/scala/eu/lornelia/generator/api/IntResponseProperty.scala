/*
 * Models an integer field of a response DTO. Built from an IntColumn, it copies the column's
 * wrapping type and its min and max values, and wrapWith defaults to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.IntColumn
import eu.lornelia.generator.WrappingType._
import eu.lornelia.generator.{ IntProperty, WrappingType }

case class IntResponseProperty(basicName: String, basicWrappingType: WrappingType, wrapWith: WrappingType)
  extends ResponseDtoProperty with IntProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, REQUIRED)

  /**
   * The value bounds are passed after delegation.
   */
  def this(basicName: String, column: IntColumn, wrapWith: WrappingType = REQUIRED) = {
    this(basicName, column.wrappingType, wrapWith)

    minVal(column.minVal)
    maxVal(column.maxVal)
  }

}
