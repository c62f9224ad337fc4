/*
 * A method property whose name and type are both supplied by the caller.
 */
package eu.lornelia.generator

case class BasicMethodProperty (basicName: String, basicType: Type) extends MethodProperty
