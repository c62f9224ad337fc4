/*
 * Marks a named column of a PersistenceModel as a LongProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.LongProperty

case class LongColumn(belongsTo: PersistenceModel, basicName: String) extends Column with LongProperty
