/*
 * Long DTO property built from a name alone, via LongProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.LongProperty

case class LongDTOProperty(override val basicName: String) extends LongProperty
