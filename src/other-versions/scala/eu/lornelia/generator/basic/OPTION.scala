/*
 * Stands for Scala's Option of one type, usable only as a type reference.
 */
package eu.lornelia.generator.basic

case class OPTION(wrappedType: Type) extends SimpleClass("Option") {
  /**
   * Puts the wrapped type ahead of any generics passed in.
   */
  override def asType(parameters: List[Value] = Nil, generics: List[Type] = Nil): String = super.asType(parameters, wrappedType :: generics)

  override def generate: String = throw new IllegalStateException()

  val T = new GenericType("T").parent(wrappedType)
  generic(T)
}
