/*
 * Minimal Method built from only a name and a reassignable type.
 */
package eu.lornelia.generator

case class SimpleMethod(name: String, var typee: Type) extends Method {
	/**
	 * Always None, whatever the name or type.
	 */
	override def value: Option[String] = None
}
