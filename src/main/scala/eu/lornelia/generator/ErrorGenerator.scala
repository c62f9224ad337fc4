/*
 * Builds the Scala source text for a generated exception package: an ErrorException case class
 * plus one object per error, with two credential and rights errors always placed first.
 */
package eu.lornelia.generator

object ErrorGenerator {

  def generateModelContent(defaultPackage: String, errors: List[ErrorModel]) = {
    val errorModels: List[ErrorModel] = ErrorModel.apply("USER_CREDENTIALS_ARE_INVALID") ::
      ErrorModel.apply("USER_INSUFFICIENT_RIGHTS") :: errors

    s"""package $defaultPackage.exception
       |
       |case class ErrorException(code: String) extends Throwable
       |
       |${errorModels.map(generateExceptionClass).mkString("\n\n")}""".stripMargin
  }

  def generateExceptionClass(error: ErrorModel) = s"""object ${error.name} extends ErrorException("${error.name}")"""
}
