package eu.lornelia.generator

class GenericTypeDeclaration(val name: String) extends TypeDeclaration {
  override val packagee: Option[String] = None

  /**
   * Built on each call, so parents given after construction count, e.g. parents C and D give
   * "T <: C with D".
   */
  def declaration: String = {
    val parentClass = parents match {
      case head :: tail => s" <: ${head.generate}"
      case Nil          => ""
    }
    val withClasses = parents match {
      case head :: tail => (tail map { parent => s" with ${parent.generate}" }).mkString
      case Nil          => ""
    }

    s"""$name${parentClass}${withClasses}""".stripMargin
  }

  override val value: Option[String] = None

}
