/*
 * A method property whose name and EnumerationType are both passed in by the caller.
 */
package eu.lornelia.generator

case class EnumerationMethodProperty (basicName: String, basicType: EnumerationType) extends MethodProperty with EnumerationProperty
