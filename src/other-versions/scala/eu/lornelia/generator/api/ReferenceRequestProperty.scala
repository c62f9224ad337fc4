/*
 * Models a request DTO field that refers to another PersistenceModel, holding that target with a
 * wrapping type, a request type and an operator. The last two default to SAME and EQUALS.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{ Operator, PersistenceModel, ReferenceColumn, RequestType }
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{ ReferenceProperty, WrappingType }
import eu.lornelia.generator.WrappingType._

case class ReferenceRequestProperty(basicName: String, referenceTo: PersistenceModel, basicWrappingType: WrappingType, request: RequestType, operator: Operator)
  extends RequestDtoProperty with ReferenceProperty[PersistenceModel] {

  def this(basicName: String, referenceTo: PersistenceModel, basicWrappingType: WrappingType) =
    this(basicName, referenceTo, basicWrappingType, SAME, EQUALS)

  /**
   * Takes both referenceTo and wrappingType from the column. Unlike the date, time, number, text,
   * file and image variants, it copies no bounds.
   */
  def this(basicName: String, column: ReferenceColumn, request: RequestType = SAME, operator: Operator = EQUALS) = {
    this(basicName, column.referenceTo, column.wrappingType, request, operator)
  }

}
