/*
 * Renders a declaration as source text: parents are kept in the order they are added, the first
 * becoming the extends clause and the rest with clauses, and an optional value is appended after
 * an equals sign.
 */
package eu.lornelia.generator.basic

import scala.collection.mutable.ListBuffer

trait Declaration extends HaveType with Properties with Generics {

  def name: String

  def declaration: String

  def value: Option[String]

  private val _parents = ListBuffer[(Type, List[Type])]()

  def parents: List[(Type, List[Type])] = _parents.toList

  /**
   * Returns this so calls chain, and call order decides which parent becomes the extends clause.
   */
  def parent(parent: Type, genericsParameters: List[Type] = Nil): this.type = {
    val parentWithGenerics = (parent, genericsParameters)
    `_parents` += parentWithGenerics
    this
  }

  def parentClass: String =
    parents.headOption match {
      case Some((parent, parentGenericParams)) =>
        s" extends ${parent.asType(genericParameters = parentGenericParams)}"
      case None =>
        ""
    }

  def withClasses: String =
    parents match {
      case head :: tail =>
        // The head is skipped because parentClass already renders it.
        tail.map(parent => s" with ${parent._1.asType(genericParameters = parent._2)}").mkString
      case _ =>
        ""
    }

  def genericsDeclaration: String = generics match {
    case Nil => ""
    case _ => generics.map(_.generate).mkString("[", ", ", "]")
  }

  /**
   * For example, declaration "val x: Int" with value Some("1") gives "val x: Int = 1".
   */
  def generate: String = s"$declaration${value.map(content =>s" = $content").getOrElse("")}"

}
