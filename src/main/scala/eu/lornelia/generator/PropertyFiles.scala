/*
 * Builds per-developer configuration files for a project: two properties files and two Logback XML
 * files, each a File pairing a path with its text. Main variants go under config/main/<developer
 * name>/, test variants under config/test/<developer name>/. The property files write the
 * project's properties as key=value lines and differ only in which default they use.
 */
package eu.lornelia.generator

import eu.lornelia.util.File

case class Developer(name: String)

/**
 * The key appears in both generated files; defaultValue feeds app.properties and testDefaultValue
 * feeds app_test.properties.
 */
case class ProjectProperties(name: String, key: String, defaultValue: String, testDefaultValue: String)

case class PropertyFile(projectModel: Project, developer: Developer) extends File {
  override def path: String = s"config/main/${developer.name}/app.properties"

  override def content: String =
    // The line break after the opening triple quote survives stripMargin, so the output starts
    // with an empty line: properties (k1,"a") and (k2,"b") give "\nk1=a\nk2=b", and no properties
    // give just "\n".
    s"""
       |${projectModel.projectProperties.map(projectProperty => s"${projectProperty.key}=${projectProperty.defaultValue}").mkString("\n")}""".stripMargin
}


case class TestPropertyFile(projectModel: Project, developer: Developer) extends File {
  override def path: String = s"config/test/${developer.name}/app_test.properties"

  override def content: String =
    // Takes testDefaultValue instead, so a property "port" with defaults "8080" and "0" writes
    // "port=0" here.
    s"""
       |${projectModel.projectProperties.map(projectProperty => s"${projectProperty.key}=${projectProperty.testDefaultValue}").mkString("\n")}""".stripMargin
}


case class LogbackXmlFile(projectModel: Project, developer: Developer) extends File {
  override def path: String = s"config/main/${developer.name}/logback.xml"

  /**
   * Root is OFF, so only the TRACE logger of the project's package reaches STDOUT, through
   * additivity to root's appender.
   */
  override def content: String =
    s"""<?xml version="1.0" encoding="UTF-8"?>
      |<configuration>
      |
      |  <appender name="STDOUT" class="ch.qos.logback.core.ConsoleAppender">
      |    <encoder>
      |      <pattern>%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n</pattern>
      |    </encoder>
      |  </appender>
      |
      |  <logger name="${projectModel.packagee}" level="TRACE"/>
      |
      |  <root level="OFF">
      |    <appender-ref ref="STDOUT" />
      |  </root>
      |</configuration>""".stripMargin
}


case class LogbackTestXmlFile(projectModel: Project, developer: Developer) extends File {
  override def path: String = s"config/test/${developer.name}/logback_test.xml"

  override def content: String =
    // The text is identical to the main logback.xml; only the path and file name differ.
    s"""<?xml version="1.0" encoding="UTF-8"?>
      |<configuration>
      |
      |  <appender name="STDOUT" class="ch.qos.logback.core.ConsoleAppender">
      |    <encoder>
      |      <pattern>%d{HH:mm:ss.SSS} [%thread] %-5level %logger{36} - %msg%n</pattern>
      |    </encoder>
      |  </appender>
      |
      |  <logger name="${projectModel.packagee}" level="TRACE"/>
      |
      |  <root level="OFF">
      |    <appender-ref ref="STDOUT" />
      |  </root>
      |</configuration>""".stripMargin
}
