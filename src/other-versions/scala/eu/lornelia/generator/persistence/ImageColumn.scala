/*
 * Column holding an image property of a persistence model, required unless another column type is
 * passed.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.ImageProperty
import eu.lornelia.generator.persistence.ColumnType._

case class ImageColumn(belongsTo: PersistenceModel, basicName: String, propertyType: ColumnType = REQUIRED) extends Column with ImageProperty
