/*
 * A method property of TEXT type whose maximum size starts at 1024.
 */
package eu.lornelia.generator

case class TextMethodProperty(basicName: String) extends MethodProperty with TextProperty
