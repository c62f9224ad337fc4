package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ProjectTest {

  @Test
  def generateWritesTheProjectSkeleton(): Unit = {
    val project = Project("eu.lornelia", "shop")
    project.developer("anna")
    project.projectProperty("shopTitle", "shop.title", "Shop", "Test shop")
    // The generated servlet and APIs import a persistence package, so a project has at least one model.
    val item = project.sqlModel("Item")
    item.long("id").primaryKey
    item.text("name")
    project.generate()

    val pom = Generated.read("pom.xml")
    assertTrue(pom.contains("<groupId>eu.lornelia</groupId>") && pom.contains("<artifactId>shop</artifactId>"))
    // Repositories are read over https, test resources from the developer's folder under the project
    assertFalse(pom.contains("<url>http://"))
    assertTrue(pom.contains("<directory>${basedir}/config/test/${user.name}</directory>"))
    assertTrue(Generated.read("config/main/anna/app.properties").contains("shop.title=Shop"))
    assertTrue(Generated.read("config/test/anna/app_test.properties").contains("shop.title=Test shop"))
    // The project's own package is logged
    assertTrue(Generated.read("config/main/anna/logback.xml").contains("""<logger name="eu.lornelia.shop" level="TRACE"/>"""))
    assertTrue(Generated.read("config/test/anna/logback_test.xml").contains("""<logger name="eu.lornelia.shop" level="TRACE"/>"""))
    val scala = "src/main/scala/eu/lornelia/shop"
    assertTrue(Generated.read(s"$scala/AppConfiguration.scala").contains("shop.title"))
    assertTrue(Generated.read(s"$scala/util/Logger.scala").contains("package eu.lornelia.shop.util"))
    assertTrue(Generated.read(s"$scala/util/Exceptions.scala").contains("package eu.lornelia.shop.util"))
  }
}
