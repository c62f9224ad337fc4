/*
 * Pairs a name with any given Type; ComplexDTO.property builds it.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{Property, Type}

case class BasicDTOProperty(override val basicName: String, override val basicType: Type) extends Property
