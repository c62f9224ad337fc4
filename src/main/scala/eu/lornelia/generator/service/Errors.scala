/*
 * Generates a Scala source file named Errors, in the service layer's package, with one object
 * declared per error. Each Error maps its ErrorType to a util-layer exception type and becomes an
 * object of that type, given its upper-cased name as a text parameter. ErrorsFile adds all these
 * declarations while it is being constructed.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator.service.ErrorType.ErrorType
import eu.lornelia.generator.util.{ BadRequestException, DataConstraintException, InternalErrorException, UnauthorizedException, UtilLayer }
import eu.lornelia.generator.{ Object, Project, ScalaFile, TextValue }

case class Error(name: String, errorType: ErrorType) {
  /**
   * For example, an error named notFound with BAD_REQUEST yields an object notFound of the
   * BadRequestException type, with the text parameter NOTFOUND.
   */
  def asScala: Object = {
    errorType match {
      case ErrorType.BAD_REQUEST =>
        Object(name, BadRequestException.typee()).parameter(TextValue(name.toUpperCase))
      case ErrorType.DATA_CONSTRAINT =>
        Object(name, DataConstraintException.typee()).parameter(TextValue(name.toUpperCase))
      case ErrorType.UNAUTHORIZED =>
        Object(name, UnauthorizedException.typee()).parameter(TextValue(name.toUpperCase))
      case ErrorType.INTERNAL_ERROR =>
        Object(name, InternalErrorException.typee()).parameter(TextValue(name.toUpperCase))
    }
  }
}

object ErrorType extends Enumeration {
  type ErrorType = Value
  val UNAUTHORIZED, DATA_CONSTRAINT, BAD_REQUEST, INTERNAL_ERROR = Value
}

case class ErrorsFile(
  serviceLayer: ServiceLayer,
  utilLayer: UtilLayer,
  credentialsAreInvalidError: Option[Error],
  insufficientRightsError: Option[Error]) extends ScalaFile {

  override val project: Project = serviceLayer.project

  override val name: String = "Errors"

  override val packagee: String = serviceLayer.packagee

  // This import makes the util-layer exception types visible in the generated file.
  importt(s"${utilLayer.packagee}._")

  // Security errors that are present come first, followed by the service layer errors
  val errorModels: List[Error] = List(credentialsAreInvalidError, insufficientRightsError).flatten ::: serviceLayer.errors

  // This runs during construction, so the declarations exist as soon as an ErrorsFile is created.
  errorModels.foreach { errorModel =>
    declaration(errorModel.asScala)
  }
}
