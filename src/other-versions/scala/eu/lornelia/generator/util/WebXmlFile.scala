/*
 * Produces the servlet deployment descriptor for the generated web application. Its one project
 * value is defaultPackage, used to name the Scalatra lifecycle class.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.ProjectModel
import eu.lornelia.util.File

class WebXmlFile(projectModel: ProjectModel) extends File {

  override def path: String = s"src/main/webapp/WEB-INF/web.xml"

  override def content: String =
    // ScalatraListener reads the org.scalatra.LifeCycle parameter at startup and loads the class
    // it names. For that reason, a class called AppConfiguration must exist directly in
    // defaultPackage, or startup fails.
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
