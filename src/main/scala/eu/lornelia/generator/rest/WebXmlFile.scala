/*
 * Generates a Scalatra app's servlet deployment descriptor. The path places web.xml under WEB-INF,
 * and content renders a Servlet 3.0 descriptor that registers ScalatraListener and names the
 * LifeCycle class from the app configuration.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.AppConfiguration
import eu.lornelia.util.File

class WebXmlFile(appConfiguration: AppConfiguration) extends File {
  /**
   * Servlet containers only read the descriptor from WEB-INF, so the path is relative to the
   * project root.
   */
  override def path = "src/main/webapp/WEB-INF/web.xml"

  /**
   * importt.get throws NoSuchElementException when importt is None, stopping generation. Its value
   * fills the org.scalatra.LifeCycle parameter that ScalatraListener reads at startup.
   */
  override def content =
    // The prolog line carries no margin pipe, so the XML declaration opens the output with no
    // leading whitespace, as XML requires.
    s"""<?xml version="1.0" encoding="UTF-8"?>
       |<web-app xmlns="http://java.sun.com/xml/ns/javaee"
       |         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       |         xsi:schemaLocation="http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_3_0.xsd"
       |         version="3.0">
       |
       |    <context-param>
       |        <param-name>org.scalatra.LifeCycle</param-name>
       |        <param-value>${appConfiguration.importt.get}</param-value>
       |    </context-param>
       |
       |    <listener>
       |        <listener-class>org.scalatra.servlet.ScalatraListener</listener-class>
       |    </listener>
       |</web-app>""".stripMargin
}
