/*
 * Marks a named column of a PersistenceModel as an EnumerationProperty, carrying its
 * EnumerationType as basicType, so equality also compares that type.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{ EnumerationProperty, EnumerationType }

case class EnumerationColumn(belongsTo: PersistenceModel, basicName: String, basicType: EnumerationType)
    extends Column
    with EnumerationProperty
