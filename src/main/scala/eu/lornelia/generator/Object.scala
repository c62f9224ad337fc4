/*
 * Models a generated Scala object: a name, a parent type whose constructor arguments are gathered
 * through parameter, and properties and methods that form a braced body. generate joins the header
 * from declaration and parentClass with the body from value, which is omitted when both lists are
 * empty.
 */
package eu.lornelia.generator

import scala.collection.mutable.ListBuffer

case class Object(name: String, var typee: Type) extends Declaration with Methods with Properties with HaveType {
  private val _parameters: ListBuffer[Value] = new ListBuffer()

  def parameters: List[Value] = _parameters.toList

  def parameter(value: Value): this.type = {
    _parameters += value
    this
  }

  override def generate: String = s"$declaration${value.fold("")(content => s" $content")}"

  def declaration: String =
    s"""object $name$parentClass${typee.withClasses}""".stripMargin

  def parentClass: String = {
    typee.declaration match {
      // A Unit parent type yields no extends clause at all.
      case UNIT => ""
      case _ => s" extends ${typee.newType(false, parameters)}"
    }
  }

  override def value: Option[String] = {
    if (methods.isEmpty && properties.isEmpty) None
    else Some(
      s"""{
         |${(properties.map(property => s"  ${property.generate}") ::: methods.map(method => method.generate)).mkString("\n")}
         |}""".stripMargin)
  }

  override def dependsOn: List[TypeDeclaration] = (typee.dependsOn ::: propertiesDependecies ::: methodsDependencies).distinct
}
