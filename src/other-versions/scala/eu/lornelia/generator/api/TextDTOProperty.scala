/*
 * Text DTO property built from a name alone, via TextProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.TextProperty

case class TextDTOProperty(override val basicName: String) extends TextProperty
