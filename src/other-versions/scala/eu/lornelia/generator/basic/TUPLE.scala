/*
 * Models a pair as a case class with properties _1 and _2.
 */
package eu.lornelia.generator.basic

case class TUPLE(type1: Type, type2: Type) extends SimpleClass("") {
  /**
   * Ignores both arguments and joins the two element types in parentheses.
   */
  override def asType(parameters: List[Value] = Nil, generics: List[Type] = Nil): String = s"(${type1.asType()},${type2.asType()})"

  caseClass
  val _1 = property("_1", type1)
  val _2 = property("_2", type2)
}
