/*
 * Generic Try type from scala.util with parameter T; generating it directly throws.
 */
package eu.lornelia.generator

object TRY extends SimpleClass("Try", Some("scala.util")) {
  val T = new GenericTypeDeclaration("T")
  this.generic(T)

  override def generate: String = throw new IllegalStateException
}
