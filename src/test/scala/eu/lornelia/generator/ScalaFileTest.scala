/*
 * Checks the header a ScalaFile writes: imports registered with importt come out without
 * duplicates, sorted and grouped after the package line, and sortImport orders two paths. The test
 * subclass sets only the project, packagee and name.
 */
package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ScalaFileTest {

  /**
   * Builds a ScalaFile for a fixed package and name and registers each import in the order given.
   */
  private def file(imports: String*): ScalaFile = {
    val file = new ScalaFile {
      val project = Project("eu.lornelia", "shop")
      val packagee = "eu.lornelia.shop.api"
      val name = "ItemApi"
    }
    imports.foreach(file.importt)
    file
  }

  @Test
  def importsAreMergedIntoGroupImportsAndSortedJavaFirstScalaLast(): Unit = {
    val content = file("scala.util._", "org.scalatra._", "org.scalatra.ScalatraServlet", "org.scalatra.json._",
      "eu.lornelia.shop.api.ItemDto", "javax.servlet.ServletContext", "java.util.UUID", "org.joda.time.DateTime",
      "scala.slick.jdbc.JdbcBackend.{Session => SlickSession}", "java.util.UUID", "org.joda.time.DateTime").content

    // ScalatraServlet is dropped because org.scalatra._ covers it, the second UUID and DateTime
    // are duplicates, and the ItemDto import from the file's own package is dropped.
    val expected = List("java.util.UUID", "javax.servlet.ServletContext", "org.joda.time.DateTime", "org.scalatra._",
      "org.scalatra.json._", "scala.slick.jdbc.JdbcBackend.{Session => SlickSession}", "scala.util._").map(i => s"import $i")
    // The package line, a blank line, the imports, then a blank line.
    assertEquals(s"package eu.lornelia.shop.api\n\n${expected.mkString("\n")}\n\n", content)
  }

  @Test
  def aFileWithoutImportsHasNoImportBlock(): Unit = {
    assertEquals("package eu.lornelia.shop.api\n\n", file().content)
  }

  @Test
  def importSortPutsTheShorterPathFirstAtAnEqualPrefix(): Unit = {
    val sorter = file()
    // importSort is true when its first argument sorts first.
    assertTrue(sorter.importSort("a.B", "a.b.C"))
    assertFalse(sorter.importSort("a.b.C", "a.B"))
  }
}
