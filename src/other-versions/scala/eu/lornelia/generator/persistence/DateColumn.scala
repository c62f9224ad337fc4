/*
 * Marks a named column of a PersistenceModel as a DateProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.DateProperty

case class DateColumn(belongsTo: PersistenceModel, basicName: String) extends Column with DateProperty
