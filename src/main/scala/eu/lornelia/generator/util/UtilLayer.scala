/*
 * Describes the util layer of a generated project: its package is the project package plus
 * ".util", and generate prints a logger file and an exceptions file.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.{ Project, Layer }
import eu.lornelia.util.FileUtil

case class UtilLayer(override val project: Project) extends Layer {

  val logger = Logger(this)
  val defaultLogger = DefaultLogger(this)
  val logging = Logging(this)

  /**
   * A project package "a.b" gives "a.b.util".
   */
  override def packagee = project.packagee + ".util"

  /**
   * Prints two files, each built from this layer.
   */
  override def generate() = {

    FileUtil.printToFile(LoggerFile(this))
    FileUtil.printToFile(ExceptionsFile(this))

  }
}
