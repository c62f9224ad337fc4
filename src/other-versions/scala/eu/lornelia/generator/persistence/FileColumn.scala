/*
 * Marks a named column of a PersistenceModel as a FileProperty; case-class equality compares owner
 * and name.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.FileProperty

case class FileColumn(belongsTo: PersistenceModel, basicName: String) extends Column with FileProperty
