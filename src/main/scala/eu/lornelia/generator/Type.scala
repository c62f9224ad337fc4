/*
 * Models a type reference, a declaration plus generic arguments, and renders it as source text
 * such as a name followed by bracketed arguments. newType builds a constructor expression on top
 * of generate, and dependsOn gathers declarations recursively through the arguments, then appends
 * parent dependencies.
 */
package eu.lornelia.generator

case class Type(declaration: TypeDeclaration, genericParams: List[Type] = Nil) extends Parrents {

  def dependsOn: List[TypeDeclaration] = declaration :: genericParams.flatMap(_.dependsOn) ::: parentsDependencies

  def generate: String = {
    // Throws IllegalArgumentException when the argument count differs from the declaration's
    // generics count.
    require(declaration.generics.size == genericParams.size, s"It is ${declaration.generics} and not $genericParams")

    val genericsString =
      if (genericParams.isEmpty)
        ""
      else if (declaration == TUPPLE) {
        genericParams.map(_.generate).mkString("(", ", ", ")")
      }
      else
        genericParams.map(_.generate).mkString("[", ", ", "]")

    s"${declaration.name}$genericsString"

  }

  def newType(withNewWord:Boolean = true, parameters: List[Value] = Nil):String = {
    require(declaration.properties.size == parameters.size, s"It is ${declaration.properties} and not $parameters")

    val parametersString = if(parameters.isEmpty) "" else parameters.map(_.value).mkString("(", ", ", ")")
    val newWord = if(withNewWord) "new " else ""
    s"$newWord$generate$parametersString"
  }

  def wrappedType = genericParams.head

  def isOptional = is(OPTION)

  def isList = is(LIST)

  def isTry = is(TRY)

  def isEnum = declaration.isInstanceOf[EnumerationTypeDeclaration]

  def is(typeDeclaration: TypeDeclaration) = declaration == typeDeclaration

  /**
   * Descends through first generic arguments until it reaches a Type with none; a Type without
   * arguments returns itself.
   */
  def firstBaseType:Type = if(genericParams.isEmpty) this
  else genericParams.head.firstBaseType

}
