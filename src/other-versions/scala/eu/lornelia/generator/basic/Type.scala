/*
 * Gives types default behaviour: each is its own basic type, and generate emits the declaration
 * plus a brace-wrapped methods body only when methods exist.
 */
package eu.lornelia.generator.basic

trait Type extends Declaration with Methods {
  override def basicType: Type = this
  override def basicTypeGenericsParams: List[Type] = Nil

  def isNullable: Boolean = true
  def isSizable: Boolean = false
  def isComparable: Boolean = false

  override def generate: String = s"$declaration${value.map(value => s" $value").getOrElse("")}"

  def asType(parameters: List[Value] = Nil, genericParameters: List[Type] = Nil): String = {
    // Throws IllegalArgumentException unless each declared generic gets exactly one argument.
    require(generics.size == genericParameters.size)
    val parametersString = if (parameters == Nil) "" else parameters.map(_.value).mkString("(", ", ", ")")
    val genericsString = if (genericParameters == Nil) "" else genericParameters.map(_.asType()).mkString("[", ", ", "]")
    // For name Box, parameter values 1 and 2, and one argument rendering Int, this yields Box(1,
    // 2)[Int].
    s"$name$parametersString$genericsString"
  }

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
}
