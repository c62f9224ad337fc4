/*
 * Boolean DTO property built from a name alone, via BooleanProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.BooleanProperty

case class BooleanDTOProperty(override val basicName: String) extends BooleanProperty
