/*
 * A concrete Method built from a name, a base type and generic parameters, whose value is always
 * None.
 */
package eu.lornelia.generator.basic

case class SimpleMethod(name: String, basicType: Type, basicTypeGenericsParams: List[Type] = Nil) extends Method {
  override def value: Option[String] = None
}
