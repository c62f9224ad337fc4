/*
 * Models a file field of a response DTO. Built from a FileColumn, it copies that column's wrapping
 * type and its min and max length, and wrapWith defaults to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.FileColumn
import eu.lornelia.generator.WrappingType._
import eu.lornelia.generator.{ FileProperty, WrappingType }

case class FileResponseProperty(basicName: String, basicWrappingType: WrappingType, wrapWith: WrappingType)
  extends ResponseDtoProperty with FileProperty {

  def this(basicName: String, basicWrappingType: WrappingType) =
    this(basicName, basicWrappingType, REQUIRED)

  /**
   * The length bounds are passed after the required this(...) call.
   */
  def this(basicName: String, column: FileColumn, wrapWith: WrappingType = REQUIRED) = {
    this(basicName, column.wrappingType, wrapWith)

    minLength(column.minLength)
    maxLength(column.maxLength)
  }

}
