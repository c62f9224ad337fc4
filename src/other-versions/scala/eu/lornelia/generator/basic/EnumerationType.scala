/*
 * Models a generated enumeration as a case class with a text name under Enum, followed by a
 * companion object built from the values registered on it.
 */
package eu.lornelia.generator.basic

import eu.lornelia.generator.util.Enum

import scala.collection.mutable.ListBuffer

case class EnumerationType(override val name: String) extends SimpleClass(name) {
  caseClass
  property("name", TEXT)
  parent(Enum)

  val _values = new ListBuffer[EnumerationValue]

  def values: List[EnumerationValue] = _values.toList

  /**
   * Each call appends, so call order sets the order of the constants and of the values list.
   */
  def value(name: String): EnumerationValue = {
    val enumerationValue = EnumerationValue(this, name)
    _values += enumerationValue
    enumerationValue
  }

  def values(names: String*): List[EnumerationValue] = names.map(value(_)).toList

  /**
   * Names are upper-cased, so value "red" on Color emits val RED = Color("RED").
   */
  override def generate: String =
    s"""${super.generate}
       |object ${this.name} {
       |  ${this.values.map(value => s"""val ${value.name.toUpperCase} = ${this.name}("${value.name.toUpperCase}")""").mkString("\n  ")}
       |  val values:List[${this.name}] = ${this.values.map(value => s"""${value.name.toUpperCase}""").mkString(" :: ")} :: Nil
       |  def withName(name:String):${this.name} = values.find(_.name == name).get
       |}""".stripMargin
}
