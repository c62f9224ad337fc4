/*
 * Describes the generated ErrorException.scala in the project's exception package. The constructor
 * registers declarations in order: the four base exception types first, then one object for each
 * error model.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic.ScalaFile

class ErrorsFile(projectModel: ProjectModel) extends ScalaFile {

  override def path: String = s"src/main/scala/${projectModel.defaultFilePath}/exception/ErrorException.scala"
  override def packagee: String = s"${projectModel.defaultPackage}.exception"

  // Declarations are added while the class is constructed, so each base exception appears before
  // the error objects that name it as parent.
  declaration(ErrorException)
  declaration(UnauthorizedException)
  declaration(BadRequestException)
  declaration(DataConstraintException)

  // scalastyle:off line.size.limit
  val errorModels: List[ErrorModel] = projectModel.security.get.credentialsAreInvalidError :: projectModel.security.get.insufficientRightsError :: projectModel.errors

  // The two security errors come before projectModel.errors; building errorModels calls
  // security.get, which throws NoSuchElementException when the project has no security settings.
  errorModels.foreach { errorModel =>
    declaration(errorModel.asScala)
  }
}
