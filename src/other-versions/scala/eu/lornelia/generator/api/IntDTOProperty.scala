/*
 * Int DTO property built from a name alone, via IntProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.IntProperty

case class IntDTOProperty(override val basicName: String) extends IntProperty
