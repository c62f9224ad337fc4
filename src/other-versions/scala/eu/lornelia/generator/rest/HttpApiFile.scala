/*
 * Writes HttpApi into the project's web package and imports the api package so the group types
 * resolve.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic._

class HttpApiFile(projectModel: ProjectModel, httpApi: HttpApi) extends ScalaFile {

  override def path = s"""src/main/scala/${projectModel.defaultFilePath}/web/HttpApi.scala"""

  override def packagee = s"""${projectModel.defaultPackage}.web"""

  importt(s"""${projectModel.defaultPackage}.api._""")

  declaration(httpApi)

}
