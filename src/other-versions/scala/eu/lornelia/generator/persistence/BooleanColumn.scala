/*
 * Marks a named column of a PersistenceModel as a BooleanProperty; case-class equality compares
 * owner and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.BooleanProperty

case class BooleanColumn(belongsTo: PersistenceModel, basicName: String) extends Column with BooleanProperty
