/*
 * Collects generic types in insertion order and renders them as a bracketed, comma-separated list,
 * or an empty string when none were added.
 */
package eu.lornelia.generator.basic

import scala.collection.mutable.ListBuffer

trait Generics {
  private val _generics = ListBuffer[GenericType]()

  def generics: List[GenericType] = _generics.toList

  def generateGenerics: String = generics match {
    case Nil => ""
    case _ => generics.map(_.generate).mkString("[", ", ", "]")
  }

  /**
   * Returns this.type so calls chain on the concrete builder.
   */
  def generic(generic: GenericType): this.type = {
    _generics += generic
    this
  }
}
