/*
 * Date DTO property built from a name alone, via DateProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.DateProperty

case class DateDTOProperty(override val basicName: String) extends DateProperty
