/*
 * Checks StringUtil's camel-case split, line shift and decapitalize, and that
 * FileUtil.deleteSubDirectories empties a directory but keeps it.
 */
package eu.lornelia.generator

import java.nio.file.Files

import eu.lornelia.util.{FileUtil, StringUtil}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class UtilTest {

  @Test
  def stringUtilSplitsShiftsAndDecapitalizes(): Unit = {
    // A run of capitals stays one word up to the capital that starts the next word, and a digit
    // starts a word of its own.
    assertEquals("HTTP Server 2", StringUtil.splitCamelCase("HTTPServer2", " "))
    assertEquals("first_Name", StringUtil.splitCamelCase("firstName", "_"))
    // shift indents each line by the count and turns \r\n into \n.
    assertEquals("  a\n  b", StringUtil.shift("a\r\nb", 2))
    // Only the first character is lowered.
    assertEquals("some Text", StringUtil.decapitalize("Some Text"))
    assertEquals("", StringUtil.decapitalize(""))
  }

  @Test
  def deleteSubDirectoriesEmptiesTheDirectoryAndKeepsIt(): Unit = {
    val dir = Files.createTempDirectory("generator").toFile
    val nested = new java.io.File(dir, "a/b")
    nested.mkdirs()
    FileUtil.printToFile(new java.io.File(nested, "C.scala"), "class C")
    FileUtil.printToFile(new java.io.File(dir, "d.txt"), "d")

    // Files directly in the directory are removed too, not only the subdirectories.
    FileUtil.deleteSubDirectories(dir)
    assertTrue(dir.isDirectory)
    assertEquals(0, dir.listFiles.length)
    // A missing directory is refused with IllegalArgumentException.
    assertThrows(classOf[IllegalArgumentException], () => FileUtil.deleteSubDirectories(new java.io.File(dir, "missing")))
    dir.delete()
  }
}
