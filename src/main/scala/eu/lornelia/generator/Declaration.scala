/*
 * Renders a declaration, appending " = content" only when value is Some, e.g. "val a = 1".
 */
package eu.lornelia.generator

trait Declaration {

  def name: String

  def declaration: String

  def value: Option[String]

  def generate: String = s"$declaration${value.fold("")(content => s" = $content")}"

  def dependsOn: List[TypeDeclaration]
}
