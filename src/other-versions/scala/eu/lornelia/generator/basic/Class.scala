/*
 * Renders a Scala class declaration as source text. The chainable caseClass and abstractt methods
 * flip mutable flags that declaration reads, and companion builds an object with one upper-cased
 * text constant per property.
 */
package eu.lornelia.generator.basic

trait Class extends Type {
  override def declaration: String = {
    val casee = if (isCaseClass) "case " else ""
    val abstractt = if (isAbstract) "abstract " else ""
    s"""$abstractt${casee}class $name$generateGenerics$classProperties$parentClass$withClasses""".stripMargin
  }

  val defaultValue: String = "null"

  var isCaseClass: Boolean = false

  def caseClass: this.type = {
    isCaseClass = true
    this
  }

  var isAbstract: Boolean = false

  def abstractt: this.type = {
    isAbstract = true
    this
  }

  // Companion object holding an upper-cased text constant with the name of each class property
  def companion = new Object {
    override def name: String = Class.this.name

    override def basicTypeParams: List[Value] = Nil

    Class.this.properties.foreach { classProperty: Property =>
      add(new SimpleProperty(this, classProperty.name.toUpperCase, TEXT) {
        // The constant holds the property name in its original case, as a text value.
        override def value: Option[String] = Some(new TextValue(s"${classProperty.name}").value)
      })
    }
  }

  /**
   * Yields an empty string when there are no properties, so no parentheses appear; each property
   * declaration receives !isCaseClass.
   */
  private def classProperties = if (properties == Nil) "" else properties.map(_.declaration(!isCaseClass)).mkString("(", ", ", ")")
}
