/*
 * Builds a trait header by concatenating "trait", the name, generics, the parent clause and the
 * with-clauses inherited from TypeDeclaration.
 */
package eu.lornelia.generator

trait Trait
  extends TypeDeclaration {

  override def declaration: String = {
    s"""trait $name$generateGenerics$parentClass$withClasses""".stripMargin
  }
}
