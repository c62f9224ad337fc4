/*
 * Base contract for generated types: each has an optional package and renders itself as a
 * declaration followed by an optional brace-wrapped body.
 */
package eu.lornelia.generator

trait TypeDeclaration extends Declaration with Methods with Properties with Generics with Parrents {
  def packagee: Option[String]

  /**
   * For package "eu.app" and name "User" this gives "eu.app.User". Without a package there is no
   * import.
   */
  def importt: Option[String] = packagee.map { p => s"$p.$name" }

  def isNullable: Boolean = true

  def isSizable: Boolean = false

  def isComparable: Boolean = false

  def defaultValue: Option[Value] = None

  override def generate: String = s"$declaration${value.fold("")(content => s" $content")}"

  /**
   * A type with no methods yields None, so generate emits the bare declaration with no braces.
   */
  def value: Option[String] = methods match {
    case Nil => None
    case _ =>
      Some(
        s"""{
           |
           |$generateMethods
           |
           |}""".stripMargin)
  }

  def typee(genericTypes: Type*): Type = {
    // A type with two generics needs exactly two arguments, or require throws
    // IllegalArgumentException.
    require(genericTypes.length == this.generics.size)
    new Type(this, genericTypes.toList)
  }

  def dependsOn: List[TypeDeclaration] = genericDependencies ::: propertiesDependecies ::: parentsDependencies ::: methodsDependencies
}
