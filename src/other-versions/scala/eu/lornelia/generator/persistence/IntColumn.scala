/*
 * Marks a named column of a PersistenceModel as an IntProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.IntProperty

case class IntColumn(belongsTo: PersistenceModel, basicName: String) extends Column with IntProperty
