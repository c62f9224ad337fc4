/*
 * Renders a Scala object as source text. generate joins the header from declaration (name, first
 * parent and withClasses) with an optional brace body that value builds from properties and
 * methods.
 */
package eu.lornelia.generator.basic

import scala.language.postfixOps

trait Object extends Declaration with Methods {
  /**
   * Needs a non-empty parents; parentClass uses headOption instead.
   */
  def basicType: Type = parents.head._1

  def basicTypeGenericsParams: List[Type] = parents.head._2

  def basicTypeParams: List[Value]

  override def generate: String = s"$declaration${value.map(content => s" $content").getOrElse("")}"

  def declaration: String = {
    // Objects take no type parameters, so a non-empty generics fails with
    // IllegalArgumentException.
    require(generics isEmpty)

    s"""object $name$parentClass$withClasses""".stripMargin
  }

  override def parentClass: String = {
    parents.headOption match {
      case Some((parent, genericsParameters)) => s" extends ${parent.asType(basicTypeParams, genericsParameters)}"
      case _ => ""
    }
  }

  def value: Option[String] = {
    if (methods.isEmpty && properties.isEmpty) None
    else {
      // Properties come first and get a two-space indent here; method text is added unindented.
      val content = (properties.map(property => s"  ${property.generate}") ::: methods.map(_.generate)) mkString "\n"
      Some(
        s"""{
           |$content
           |}""".stripMargin)
    }
  }

}
