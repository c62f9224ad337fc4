/*
 * A DTO property that refers to another PersistenceModel. The column-based constructors take both
 * the target model and the base wrapping from a ReferenceColumn.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.WrappingType.WrappingType
import eu.lornelia.generator.persistence.RequestType.RequestType
import eu.lornelia.generator.persistence._
import eu.lornelia.generator.ReferenceProperty

case class ReferenceDTOProperty(basicName: String, referenceTo: PersistenceModel, wrappingType: WrappingType)
  extends ComplexDtoProperty with ReferenceProperty[PersistenceModel] {
  /**
   * The request form defaults to SAME and EQUALS. The response form instead wraps the column's
   * wrapping with wrapWith.
   */
  def this(basicName: String, column: ReferenceColumn, request: RequestType = RequestType.SAME, operator: Operator.Operator = Operator.EQUALS) =
    this(basicName: String, column.referenceTo, RequestProperty.wrappingType(column.wrappingType, request, operator))

  def this(basicName: String, column: ReferenceColumn, wrapWith: WrappingType) =
    this(basicName: String, column.referenceTo, ResponseProperty.wrappingType(column.wrappingType, wrapWith))
}
