/*
 * Property referring to a T, stored as INT, named basicName plus Id.
 */
package eu.lornelia.generator

trait ReferenceProperty[T] extends Property  {
  def referenceTo: T
  val generatorType: GeneratorType = INT
  override val name: String = basicName + "Id"
}
