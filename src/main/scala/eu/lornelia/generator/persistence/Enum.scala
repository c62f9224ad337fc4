package eu.lornelia.generator.persistence

import eu.lornelia.generator.{Project, ScalaFile, SimpleMethod, SimpleTrait, TEXT}

object Enum extends SimpleTrait("Enum", None) {
  method(new SimpleMethod("name", TEXT.typee()).dontForceParentheses)
}

case class EnumerationFile(project: Project) extends ScalaFile {
  override def name: String = "Enums"

  /**
   * Package comes from the last enumeration; fails when there are none or it has no package.
   */
  override def packagee: String = project.enumerations.last.packagee.get

  declaration(Enum)
  project.enumerations.foreach(declaration)
}
