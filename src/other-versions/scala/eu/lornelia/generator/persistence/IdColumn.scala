/*
 * Identifier column of a persistence model, named "id" unless another basic name is given.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.IdProperty
import eu.lornelia.generator.persistence.ColumnType._

case class IdColumn(belongsTo: PersistenceModel, basicName: String = "id") extends Column with IdProperty {
  isUnique = true
  isPrimaryKey = true

  /**
   * Fixed as required, so callers cannot choose another column type.
   */
  override val propertyType: ColumnType = REQUIRED
}
