/*
 * Marks a named column of a PersistenceModel as a DoubleProperty; case-class equality compares
 * owner and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.DoubleProperty

case class DoubleColumn(belongsTo: PersistenceModel, basicName: String) extends Column with DoubleProperty
