/*
 * Marks a named column of a PersistenceModel as a TextProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.TextProperty

case class TextColumn(belongsTo: PersistenceModel, basicName: String) extends Column with TextProperty
