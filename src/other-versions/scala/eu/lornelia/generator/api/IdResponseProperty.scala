/*
 * Models an id field of a response DTO. basicWrappingType is fixed at REQUIRED and only wrapWith
 * varies, defaulting to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.IdColumn
import eu.lornelia.generator.WrappingType._
import eu.lornelia.generator.{IdProperty, WrappingType}

case class IdResponseProperty(basicName: String, wrapWith: WrappingType)
  extends ResponseDtoProperty with IdProperty {

  val basicWrappingType: WrappingType = REQUIRED

  def this(basicName: String) =
    this(basicName, REQUIRED)

  /**
   * The column is unused here. ResponseDtoProperty.property calls this form.
   */
  def this(basicName: String, column: IdColumn, wrapWith: WrappingType = REQUIRED) =
    this(basicName, wrapWith)

}
