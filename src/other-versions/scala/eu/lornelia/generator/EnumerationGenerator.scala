/*
 * Builds enumeration source text: a persistence subpackage declaration followed by Generator.enum
 * output.
 */
package eu.lornelia.generator

object EnumerationGenerator {
  def generateEnumerationFile(defaultPackage: String, model: EnumerationType): String ={
    s"""package $defaultPackage.persistence
       |
       |${Generator.enum(model)}""".stripMargin
  }
}
