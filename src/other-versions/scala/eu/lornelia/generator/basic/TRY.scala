/*
 * Stands for Scala's Try of one type, only ever referenced and never generated.
 */
package eu.lornelia.generator.basic

case class TRY(wrappedType: Type) extends SimpleClass("Try") {
  /**
   * Puts the wrapped type ahead of any generics passed in.
   */
  override def asType(parameters: List[Value] = Nil, generics: List[Type] = Nil): String = super.asType(parameters, wrappedType :: generics)

  override def generate: String = throw new IllegalStateException()

  val T = new GenericType("T").parent(wrappedType)
  generic(T)
}
