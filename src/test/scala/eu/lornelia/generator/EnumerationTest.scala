/*
 * Defines one enumeration through values and another through value, uses Size as an Item column
 * and runs generate(). It then checks that Enums.scala holds the Enum trait, the built-in
 * SortOrder and each enumeration.
 */
package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class EnumerationTest {

  @Test
  def generateWritesEachEnumerationBesideSortOrder(): Unit = {
    val project = Project("eu.lornelia", "shop")
    project.enumeration("Color").values("RED", "GREEN")
    val size = project.enumeration("Size")
    size.value("large")
    val item = project.sqlModel("Item")
    item.long("id").primaryKey
    item.text("name")
    item.enum("size", size)
    project.generate()

    val enums = Generated.read("src/main/scala/eu/lornelia/shop/persistence/Enums.scala")
    assertTrue(enums.startsWith("package eu.lornelia.shop.persistence"))
    assertTrue(enums.contains("trait Enum {"))
    assertTrue(enums.contains("case class SortOrder(name: String) extends Enum"))
    assertTrue(enums.contains("case class Color(name: String) extends Enum"))
    // The values list keeps the declaration order.
    assertTrue(enums.contains("val values: List[Color] = RED :: GREEN :: Nil"))
    // Constants are upper-cased, value names included
    assertTrue(enums.contains("""val LARGE = Size("LARGE")"""))
    // and a value is named as its constant is
    assertTrue(Generated.read("src/main/scala/eu/lornelia/shop/persistence/ItemDao.scala").contains("Size.LARGE.name"))
  }
}
