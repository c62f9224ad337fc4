/*
 * Models an enumeration as a case class with a name property and an Enum parent; registered values
 * become companion constants, a values list and a withName lookup.
 */
package eu.lornelia.generator

import eu.lornelia.generator.persistence.Enum

import scala.collection.mutable.ListBuffer

case class EnumerationTypeDeclaration(name: String, packagee: Option[String]) extends Class {
  caseClass
  property("name", Type(TEXT))
  parent(Type(Enum))
  val _values = ListBuffer[EnumerationValue]()

  def values: List[EnumerationValue] = _values.toList

  /**
   * Appends in call order, so the generated values list keeps declaration order; duplicate names
   * are not rejected.
   */
  def value(name: String): EnumerationValue = {
    val enumerationValue = EnumerationValue(this, name)
    _values += enumerationValue
    enumerationValue
  }

  def values(names: String*): List[EnumerationValue] = names.map(value(_)).toList

  override def generate: String = {
    // Constants store uppercased names, so withName matches only uppercase input and throws
    // through get otherwise.
    s"""${super.generate}
       |
       |object $name {
       |  ${values.map(value => s"""val ${value.name.toUpperCase} = $name("${value.name.toUpperCase}")""").mkString("\n  ") }
       |  val values: List[$name] = ${values.map(value => s"${value.name.toUpperCase}").mkString(" :: ") } :: Nil
       |
       |  def withName(name:String):$name = values.find(_.name == name).get
       |}""".stripMargin
  }

  override def defaultValue = Some(values.head)
}
