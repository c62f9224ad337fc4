/*
 * Renders a trait declaration from its name, generics, parent and mixed-in types.
 */
package eu.lornelia.generator.basic

trait Trait extends Type {
  override def declaration: String = {

    s"""trait $name$genericsDeclaration$parentClass$withClasses""".stripMargin
  }


}
