/*
 * Models a text field of a response DTO. Built from a TextColumn, it copies the column's wrapping
 * type and its min and max size, and wrapWith defaults to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.TextColumn
import eu.lornelia.generator.WrappingType._
import eu.lornelia.generator.{ TextProperty, WrappingType }

case class TextResponseProperty(basicName: String, basicWrappingType: WrappingType, wrapWith: WrappingType)
  extends ResponseDtoProperty with TextProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, REQUIRED)

  /**
   * minSize and maxSize follow the required this(...) call.
   */
  def this(basicName: String, column: TextColumn, wrapWith: WrappingType = REQUIRED) = {
    this(basicName, column.wrappingType, wrapWith)

    minSize(column.minSize)
    maxSize(column.maxSize)
  }

}
