/*
 * Builds a two-element tuple type as a case class with properties _1 and _2, so types named Int
 * and String yield the name "(Int,String)".
 */
package eu.lornelia.generator

case class TUPLE(type1: Type, type2: Type) extends Class {
  caseClass

  val _1 = property("_1", type1)
  val _2 = property("_2", type2)

  // overriding class name explicitly
  override val name = s"(${_1.dataType.name},${_2.dataType.name})"
}
