/*
 * Double DTO property built from a name alone, via DoubleProperty.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.DoubleProperty

case class DoubleDTOProperty(override val basicName: String) extends DoubleProperty
