/*
 * Time DTO property built from a name alone, via TimeProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.TimeProperty

case class TimeDTOProperty(override val basicName: String) extends TimeProperty
