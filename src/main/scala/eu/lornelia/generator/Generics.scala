/*
 * Collects type parameters in insertion order and renders them bracketed, e.g. T and U give "[T,
 * U]", or an empty string when none exist.
 */
package eu.lornelia.generator

import scala.collection.mutable.ListBuffer

trait Generics {

  private val _generics: ListBuffer[GenericTypeDeclaration] =
    ListBuffer[GenericTypeDeclaration]()

  def generics: List[GenericTypeDeclaration] = _generics.toList

  def generic(generic: GenericTypeDeclaration): this.type = {
    _generics += generic
    this
  }

  def generateGenerics: String =
    if (generics != Nil) {
      s"${generics map (_.generate) mkString("[", ", ", "]")}"
    } else {
      ""
    }

  /**
   * Merges all parameters' dependencies, keeping a shared type once.
   */
  def genericDependencies: List[TypeDeclaration] =
    generics.map(_.dependsOn).flatten.distinct

}
