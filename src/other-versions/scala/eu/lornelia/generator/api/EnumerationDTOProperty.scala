/*
 * Enumeration DTO property pairing a name with its EnumerationType, made by ComplexDTO.enum.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{EnumerationProperty, EnumerationType}

case class EnumerationDTOProperty(override val basicName: String, override val basicType: EnumerationType) extends EnumerationProperty
