/*
 * Collects parent types in insertion order and renders them as an extends clause plus with
 * clauses, also gathering the declarations they depend on.
 */
package eu.lornelia.generator

trait Parrents {

  private val _parents = new scala.collection.mutable.ListBuffer[Type]()

  def parents = _parents.toList

  def parent(typee: TypeDeclaration): this.type = parent(Type(typee))

  def parent(typee: Type): this.type = {
    _parents += typee
    this
  }

  def parentClass: String = parents.headOption match {
    case Some(parent) => s" extends ${parent.generate}"
    case None => ""
  }

  // the first parent is extended, the remaining ones are mixed in
  def withClasses: String = parents match {
    case _ :: tail => tail.map(parent => s" with ${parent.generate}").mkString
    case _ => ""
  }

  /**
   * distinct keeps each dependency once, even when several parents share it.
   */
  def parentsDependencies: List[TypeDeclaration] = parents.map(_.dependsOn).flatten.distinct

}
