/*
 * Generic Option type declaration with parameter T and default NONE; generating it throws.
 */
package eu.lornelia.generator

object OPTION extends SimpleClass("Option", None) {
  val T = new GenericTypeDeclaration("T")
  this.generic(T)

  override def generate: String = throw new IllegalStateException

  override def defaultValue = Some(NONE)
}
