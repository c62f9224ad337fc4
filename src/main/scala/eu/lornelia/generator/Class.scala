/*
 * Renders a class header string from the name, generics, properties and parents, and builds a
 * companion object; the case and abstract flags are read only when declaration runs, so set them
 * first.
 */
package eu.lornelia.generator

trait Class extends TypeDeclaration {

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

  def declaration: String = {

    def classProperties: String =
      // With no properties the parentheses are dropped; otherwise each property renders itself,
      // getting false for case classes.
      if (properties != Nil) {
        s"${properties map (_.declaration(!isCaseClass)) mkString("(", ", ", ")")}"
      } else {
        ""
      }

    val casee: String = if (isCaseClass) "case " else ""

    val abstractt: String = if (isAbstract) "abstract " else ""

    // Modifiers come first, so an abstract case class A without generics or properties renders
    // "abstract case class A" before any parents.
    s"""${abstractt}${casee}class $name${generateGenerics}${classProperties}${parentClass}${withClasses}""".stripMargin
  }

  // Companion object holding a text constant with the name of each class property
  def companion: Object =
    new Object(name, UNIT.typee()) {
      Class.this.properties foreach { classProperty =>
        add(new SimpleProperty(this, classProperty.name.toUpperCase, Type(TEXT)) {
          override def value: Option[String] = Some(TextValue(s"${classProperty.name}").value)
        })
      }
    }

}
