package eu.lornelia.generator.basic

class GenericType(val name: String) extends Type {

  /**
   * Built on each call, so parents given after construction count; for parents A and B this gives
   * T <: A with B.
   */
  def declaration: String = {
    val parent: String = parents.headOption match {
      case Some((parent, parentGenericParams)) => s" <: ${parent.asType(genericParameters = parentGenericParams)}"
      case None => ""
    }
    val `with`: String = parents match {
      // The head is already emitted as the bound, so only the tail takes with.
      case head :: tail => tail
        .map { case (parent, parentGenericParams) => s" with ${parent.asType(genericParameters = parentGenericParams)}" }
        .mkString
      case Nil => ""
    }
    s"$name$parent${`with`}".stripMargin
  }

  override val value: Option[String] = None

  // A generic type is referenced by its bare name, without parameters or generics.
  override def asType(parameters: List[Value], generics: List[Type]): String = name
}
