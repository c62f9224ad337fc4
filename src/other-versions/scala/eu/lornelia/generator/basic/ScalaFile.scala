package eu.lornelia.generator.basic

import eu.lornelia.util.File
import scala.collection.mutable.ListBuffer

/**
 * Represents .scala file and all parts that .scala file should contain. Currently, Scala file can have:
 * - package
 * - list of imports
 * - list of declarations
 */
trait ScalaFile extends File {

  /**
   * Path where file should be persisted, relative to main project directory.
   */
  def path: String

  /**
   * Package in which current file will be.
   * It is written at the beginning of the generated content.
   */
  def packagee: String

  /**
   * All imports that this file has.
   */
  val imports = ListBuffer[String]()

  /**
   * Will add new import to the list buffer.
   *
   * @param newImport import that will be added.
   * @return instance of this, acting like builder.
   */
  def importt(newImport: String): this.type = {
    // Imports are not deduplicated, so adding the same import twice writes it twice.
    imports += newImport
    this
  }

  /**
   * All declarations that this file has.
   */
  val declarations = ListBuffer[Declaration]()

  /**
   * Will add new declaration to the list buffer.
   *
   * @param newDeclaration declaration that will be added.
   * @return instance of this, acting like builder.
   */
  def declaration(newDeclaration: Declaration): this.type = {
    declarations += newDeclaration
    this
  }

  /**
   * Returns content of file. Content consists of package, imports and declarations found in this file.
   *
   * @return content of file
   */
  override def content =
    // The import block both starts and ends with a newline, giving blank lines around it. Without
    // imports, one blank line separates package and declarations. stripMargin runs after
    // interpolation, so a generated line starting with '|' loses its margin.
    s"""package $packagee
       |${
      if (imports.nonEmpty) imports.toList.map {
        singleImport =>
          s"import $singleImport"
      }.mkString("\n", "\n", "\n") else ""
    }
       |${declarations.toList.map(singleDeclaration => singleDeclaration.generate).mkString("\n\n")}""".stripMargin
}
