/*
 * Declares a two-slot generic type with parameters T1 and T2 and properties _1 and _2.
 */
package eu.lornelia.generator

object TUPPLE extends SimpleClass("", None) {
  val T1 = new GenericTypeDeclaration("T1")
  generic(T1)
  val T2 = new GenericTypeDeclaration("T2")
  generic(T2)

  val _1 = property("_1", Type(T1))
  val _2 = property("_2", Type(T2))
}
