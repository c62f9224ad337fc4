/*
 * A method property of UUID type, built from a name alone.
 */
package eu.lornelia.generator

case class UUIDMethodProperty(basicName: String) extends MethodProperty with UUIDProperty
