package eu.lornelia.generator.persistence

import eu.lornelia.generator.{Project, ScalaFile, SimpleMethod, SimpleTrait, TEXT}

object Enum extends SimpleTrait("Enum", None) {
  method(new SimpleMethod("name", TEXT.typee()).dontForceParentheses)
}

case class EnumerationFile(project: Project) extends ScalaFile {
  override def name: String = "Enums"

  /**
   * The package Project.enumeration gives every enumeration, also when SortOrder is the only one.
   */
  override def packagee: String = s"${project.packagee}.persistence"

  declaration(Enum)
  project.enumerations.foreach(declaration)
}
