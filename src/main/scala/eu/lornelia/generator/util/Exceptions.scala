/*
 * Describes a small exception hierarchy for generated code: a trait with a text member "code",
 * whose parent is Throwable, and four case classes that each take a "code" text field and name the
 * trait as parent. ExceptionsFile places them all in one file under the util layer's project and
 * package.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.{Project, ScalaFile, SimpleClass, SimpleMethod, SimpleTrait, TEXT}

object Throwable extends SimpleClass("Throwable", None)

object ErrorException extends SimpleTrait("ErrorException", None) {
  parent(Throwable)

  // Each case class below adds a "code" text field, matching this member by name.
  method(SimpleMethod("code", TEXT.typee()).dontForceParentheses)
}

object UnauthorizedException extends SimpleClass("UnauthorizedException", None) {
  caseClass
  text("code")
  parent(ErrorException)
}

object BadRequestException extends SimpleClass("BadRequestException", None) {
  caseClass
  text("code")
  parent(ErrorException)
}

object DataConstraintException extends SimpleClass("DataConstraintException", None) {
  caseClass
  text("code")
  parent(ErrorException)
}

object InternalErrorException extends SimpleClass("InternalErrorException", None) {
  caseClass
  text("code")
  parent(ErrorException)
}

case class ExceptionsFile(utilLayer: UtilLayer) extends ScalaFile {
  override val project: Project = utilLayer.project
  override val name: String = "Exceptions"
  override val packagee: String = utilLayer.packagee

  // The trait is declared first, then the four classes that extend it.
  declaration(ErrorException)
  declaration(UnauthorizedException)
  declaration(BadRequestException)
  declaration(DataConstraintException)
  declaration(InternalErrorException)
}
