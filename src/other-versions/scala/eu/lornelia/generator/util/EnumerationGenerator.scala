/*
 * Builds the path and text of the generated Enums.scala: a persistence package with an Enum trait
 * requiring name, then each project enumeration rendered by enum, separated by blank lines.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.{Generator, ProjectModel}

object EnumerationGenerator extends Generator {

  def enumerationPath(projectModel: ProjectModel): String = {

    s"src-gen/main/scala/${projectModel.defaultFilePath}/persistence/Enums.scala"
  }

  def enumerationContent(projectModel: ProjectModel): String = {

    s"""package ${projectModel.defaultPackage}.persistence
      |
      |trait Enum {
      |  def name:String
      |}
      |
      |${projectModel.enumerations.map(enum).mkString("\n\n")}""".stripMargin
  }
}
