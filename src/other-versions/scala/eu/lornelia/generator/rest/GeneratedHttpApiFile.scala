/*
 * Places the abstract GeneratedHttpApi class in the project's web package and path.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic._

class GeneratedHttpApiFile(projectModel: ProjectModel, generatedHttpApi: GeneratedHttpApi) extends ScalaFile {

  override def path = s"""src/main/scala/${projectModel.defaultFilePath}/web/GeneratedHttpApi.scala"""

  override def packagee = s"""${projectModel.defaultPackage}.web"""

  // Adds the imports that the emitted routes rely on, then declares the class.
  importt(s"""${projectModel.defaultPackage}.api._""")
  importt(s"""${projectModel.defaultPackage}.exception._""")
  importt(s"""${projectModel.defaultPackage}.persistence._""")
  importt(s"""org.scalatra._""")
  importt("org.scalatra.json._")
  importt("org.json4s._")

  declaration(generatedHttpApi)
}
