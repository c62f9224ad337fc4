/*
 * Builds the relative path and source text for two files of a generated Scalatra web project from
 * a ProjectModel: an AppConfiguration lifecycle class and a web.xml descriptor. The web.xml names
 * AppConfiguration in the model's default package as the lifecycle class, so both outputs depend
 * on the same defaultPackage.
 */
package eu.lornelia.generator

object ProjectGenerator extends Generator {
  protected[generator] def appConfigurationPath(projectModel: ProjectModel) = s"src/main/scala/${projectModel.defaultFilePath}/AppConfiguration.scala"
  protected[generator] def appConfigurationContent(projectModel: ProjectModel) = {
    // Each project property becomes a two-space-indented lazy val read by its key, e.g. name dbUrl
    // with key db.url gives properties.getProperty("db.url"); these lines have no leading bar, so
    // stripMargin leaves them as built.
    val propertyLines = projectModel.projectProperties.map( p => s"""  lazy val ${p.name}: String = properties.getProperty("${p.key}")""").mkString("\n")
    // These names become the HttpApi constructor arguments, so each must resolve to a name in
    // scope in the generated class.
    val apiProperties = projectModel.httpApiClass.properties.map( property => s"${property.name}").mkString(", ")

    // The home variable capitalizes only the first letter of the project name, so project "shop"
    // reads Shop_HOME for both app.properties and log4j.properties.
    s"""package ${projectModel.defaultPackage}
       |
       |import org.apache.log4j.PropertyConfigurator
       |import org.scalatra.LifeCycle
       |import ${projectModel.defaultPackage}.api._
       |import java.util.Properties
       |import java.io.FileInputStream
       |import javax.servlet.ServletContext
       |import ${projectModel.defaultPackage}.web.HttpApi
       |
       |class AppConfiguration extends LifeCycle with ApiConfiguration {
       |
       |  //  properties
       |  lazy val propertyFileName = System.getenv("${projectModel.projectName.capitalize}_HOME") + "/app.properties"
       |  PropertyConfigurator.configure(System.getenv("${projectModel.projectName.capitalize}_HOME") + "/log4j.properties")
       |
       |  lazy val properties: Properties = {
       |    val properties = new Properties()
       |    val input = new FileInputStream(propertyFileName)
       |    try properties.load(input) finally input.close()
       |    properties
       |  }
       |
       |$propertyLines
       |
       |  lazy val httpAPI = new ${projectModel.httpApiClass.name}($apiProperties)
       |
       |  override def init(context: ServletContext) {
       |
       |    // mount servlets
       |    context.mount(httpAPI, "/api/*")
       |
       |    // this is good place to do initialization
       |  }
       |
       |}""".stripMargin
  }

  protected[generator] def webXmlPath(projectModel: ProjectModel) = s"src/main/webapp/WEB-INF/web.xml"
  protected[generator] def webXmlContent(projectModel: ProjectModel) = {
    // ScalatraListener reads the org.scalatra.LifeCycle context parameter to find the generated
    // AppConfiguration class at startup.
    s"""<?xml version="1.0" encoding="UTF-8"?>
       |<web-app xmlns="http://java.sun.com/xml/ns/javaee"
       |         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       |         xsi:schemaLocation="http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_3_0.xsd"
       |         version="3.0">
       |
       |    <context-param>
       |        <param-name>org.scalatra.LifeCycle</param-name>
       |        <param-value>${projectModel.defaultPackage}.AppConfiguration</param-value>
       |    </context-param>
       |
       |    <listener>
       |        <listener-class>org.scalatra.servlet.ScalatraListener</listener-class>
       |    </listener>
       |</web-app>""".stripMargin
  }

}
