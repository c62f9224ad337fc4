/*
 * Generates ErrorException.scala, which holds a base trait with a string code, three case-class
 * categories and one object per error. errorsContent puts the two security errors ahead of the
 * project's own errors. generateExceptionClass then picks each object's parent class from its
 * error type and uses the error name as both the object name and the code.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.{Generator, ProjectModel}

object ErrorGenerator extends Generator {

  def errorsPath(projectModel: ProjectModel): String = {

    s"src-gen/main/scala/${projectModel.defaultFilePath}/exception/ErrorException.scala"
  }

  /**
   * projectModel.security must be defined, because both .get calls below throw
   * NoSuchElementException when it is None.
   */
  def errorsContent(projectModel: ProjectModel): String = {

    // default system errors
    val errorModels: List[ErrorModel] = projectModel.security.get.credentialsAreInvalidError :: projectModel.security.get.insufficientRightsError :: projectModel.errors

    s"""package ${projectModel.defaultPackage}.exception
       |
       |trait ErrorException extends Throwable {
       |  def code: String
       |}
       |case class UnauthorizedException(code: String) extends ErrorException
       |case class BadRequestException(code: String) extends ErrorException
       |case class DataConstraintException(code: String) extends ErrorException
       |
       |${errorModels.map(generateExceptionClass).mkString("\n\n")}""".stripMargin
  }

  def generateExceptionClass(error: ErrorModel): String = {

    error.errorType match {
      case ErrorType.BAD_REQUEST =>
        s"""object ${error.name} extends BadRequestException("${error.name}")"""
      case ErrorType.DATA_CONSTRAINT =>
        s"""object ${error.name} extends DataConstraintException("${error.name}")"""
      case ErrorType.UNAUTHORIZED =>
        s"""object ${error.name} extends UnauthorizedException("${error.name}")"""
    }
  }

}
