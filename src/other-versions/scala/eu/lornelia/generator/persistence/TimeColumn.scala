/*
 * Marks a named column of a PersistenceModel as a TimeProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.TimeProperty

case class TimeColumn(belongsTo: PersistenceModel, basicName: String) extends Column with TimeProperty
