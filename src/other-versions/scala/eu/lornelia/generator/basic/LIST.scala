/*
 * Models List of a wrapped type and registers one generic T whose parent is that wrapped type;
 * asType puts the wrapped type ahead of any generics it is given.
 */
package eu.lornelia.generator.basic

case class LIST(wrappedType: Type) extends SimpleClass("List") {
  val T = new GenericType("T").parent(wrappedType)

  {
    generic(T)
  }

  override def asType(parameters: List[Value] = List(), generics: List[Type] = List()) =
    super.asType(parameters, wrappedType :: generics)

  override def generate: String = throw new IllegalStateException
}
