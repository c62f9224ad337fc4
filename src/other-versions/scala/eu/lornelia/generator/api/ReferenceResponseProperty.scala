/*
 * Models a response DTO field that refers to another PersistenceModel, holding that target, the
 * wrapping type of the value and wrapWith, which defaults to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ PersistenceModel, ReferenceColumn }
import eu.lornelia.generator.WrappingType._
import eu.lornelia.generator.{ ReferenceProperty, WrappingType }

case class ReferenceResponseProperty(basicName: String, referenceTo: PersistenceModel, basicWrappingType: WrappingType, wrapWith: WrappingType)
  extends ResponseDtoProperty with ReferenceProperty[PersistenceModel] {

  def this(basicName: String, referenceTo: PersistenceModel, basicWrappingType: WrappingType) =
    this(basicName, referenceTo, basicWrappingType, REQUIRED)

  /**
   * Takes the target model and the wrapping type from the column, while wrapWith comes from the
   * caller. No bounds are copied.
   */
  def this(basicName: String, column: ReferenceColumn, wrapWith: WrappingType = REQUIRED) = {
    this(basicName, column.referenceTo, column.wrappingType, wrapWith)
  }

}
