/*
 * File DTO property built from a name alone, via FileProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.FileProperty

case class FileDTOProperty(override val basicName: String) extends FileProperty
