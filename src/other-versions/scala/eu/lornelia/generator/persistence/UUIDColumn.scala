/*
 * Marks a named column of a PersistenceModel as a UUIDProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.UUIDProperty

case class UUIDColumn(belongsTo: PersistenceModel, basicName: String) extends Column with UUIDProperty
