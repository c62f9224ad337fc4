/*
 * A method property of DOUBLE type, with optional Double bounds from DoubleProperty.
 */
package eu.lornelia.generator

case class DoubleMethodProperty(basicName: String) extends MethodProperty with DoubleProperty
