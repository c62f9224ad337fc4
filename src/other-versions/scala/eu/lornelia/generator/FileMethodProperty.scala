/*
 * A method property of FILE type, with size limits from SizeConstraint.
 */
package eu.lornelia.generator

case class FileMethodProperty(basicName: String) extends MethodProperty with FileProperty
