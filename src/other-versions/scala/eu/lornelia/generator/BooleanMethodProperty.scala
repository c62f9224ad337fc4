/*
 * A method property of BOOLEAN type, built from a name alone.
 */
package eu.lornelia.generator

case class BooleanMethodProperty(basicName: String) extends MethodProperty with BooleanProperty
