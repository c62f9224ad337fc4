/*
 * Column linking one persistence model to another through an id field.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.ReferenceProperty
import eu.lornelia.generator.persistence.ColumnType._

case class ReferenceColumn(belongsTo: PersistenceModel, basicName: String, referenceTo: PersistenceModel, propertyType: ColumnType = REQUIRED) extends Column with ReferenceProperty[PersistenceModel] {
  // Any other column type throws IllegalArgumentException at construction.
  require(propertyType == REQUIRED || propertyType == OPTIONAL)
  /**
   * A basic name "owner" yields the column name "ownerId".
   */
  override val name: String = basicName + "Id"
}
