/*
 * UUID DTO property built from a name alone, via UUIDProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.UUIDProperty

case class UUIDDTOProperty(override val basicName: String) extends UUIDProperty
