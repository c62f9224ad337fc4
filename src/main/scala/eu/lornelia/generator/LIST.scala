/*
 * Generic List type declaration with parameter T and default NIL; generating it throws.
 */
package eu.lornelia.generator

object LIST extends SimpleClass("List", None) {
  val T = new GenericTypeDeclaration("T")
  this.generic(T)

  override def generate: String = throw new IllegalStateException

  override def defaultValue = Some(NIL)
}
