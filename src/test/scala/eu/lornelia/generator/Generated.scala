package eu.lornelia.generator

import scala.io.Source

/**
 * Reads a file that generate() wrote into the test working directory (Surefire's, under target/).
 */
object Generated {
  def read(path: String): String = {
    val source = Source.fromFile(path, "UTF-8")
    try source.mkString finally source.close()
  }
}
