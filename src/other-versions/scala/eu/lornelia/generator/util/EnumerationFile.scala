/*
 * Builds the generated project's persistence Enums source, declaring a shared Enum trait with a
 * text name member, then each project enumeration.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic.{ScalaFile, SimpleMethod, SimpleTrait, TEXT}

object Enum extends SimpleTrait("Enum"){
  method(new SimpleMethod("name", TEXT).dontForceParentheses)
}

case class EnumerationFile(project: ProjectModel) extends ScalaFile {

  override def path: String = s"src/main/scala/${project.defaultFilePath}/persistence/Enums.scala"

  override def packagee: String = s"${project.defaultPackage}.persistence"

  declaration(Enum)
  // Follows Enum in list order; with no enumerations only the trait is declared.
  project.enumerations.foreach(declaration)
}
