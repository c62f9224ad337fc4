/*
 * Generates the Scala source of a Scalatra bootstrap class for a project, plus the file that holds
 * it. AppConfiguration takes the project, REST layer and API configuration and builds a class body
 * as text. That body configures logging, reads properties lazily, builds the HTTP API and mounts
 * it. AppConfigurationFile wraps that declaration with its imports.
 */
package eu.lornelia.generator

import eu.lornelia.generator.api.ApiConfiguration
import eu.lornelia.generator.rest.{LifeCycle, RestLayer}

case class AppConfiguration(projectModel: Project, restLayer: RestLayer, apiConfiguration: ApiConfiguration) extends
  SimpleClass(
    "AppConfiguration",
    Some(projectModel.packagee)) {

  parent(LifeCycle)

  parent(apiConfiguration)

  /**
   * For a project named "shop" the body reads SHOP_HOME/logback.xml and tags logs "Shop". A
   * property with name dbUrl and key db.url becomes `lazy val dbUrl: String =
   * properties.getProperty("db.url")`. The HTTP API constructor gets the API's property names as
   * bare identifiers, so each must resolve inside the generated class.
   */
  override val value: Option[String] = Some(
    s"""{
       |
       |  val logConfigurationFile = System.getenv("${projectModel.name.toUpperCase}_HOME") + "/logback.xml"
       |  val context: LoggerContext = LoggerFactory.getILoggerFactory.asInstanceOf[LoggerContext]
       |  val jc: JoranConfigurator = new JoranConfigurator()
       |  context.reset()
       |  context.putProperty("application-name", "${projectModel.name.capitalize}")
       |  jc.setContext(context)
       |  jc.doConfigure(logConfigurationFile)
       |
       |  lazy val appPropertyFilePath = System.getenv("${projectModel.name.toUpperCase}_HOME") + "/app.properties"
       |  lazy val properties: Properties = {
       |    val properties = new Properties()
       |    val input = new FileInputStream(appPropertyFilePath)
       |    try properties.load(input) finally input.close()
       |    properties
       |  }
       |
       |${projectModel.projectProperties.map(projectProperty => s"""  lazy val ${projectProperty.name}: String = properties.getProperty("${projectProperty.key}")""").mkString("\n")}
       |
       |  lazy val httpAPI = new ${restLayer.httpApi.name}(${restLayer.httpApi.properties.map(property => s"${property.name}").mkString(", ")})
       |
       |  override def init(context: ServletContext) {
       |
       |    // mount servlets
       |    context.mount(httpAPI, "/api/*")
       |
       |    // this is good place to do initialization
       |  }
       |
       |}""".stripMargin)
}

case class AppConfigurationFile(project: Project, appConfiguration: AppConfiguration) extends ScalaFile {
  val name: String = appConfiguration.name
  /**
   * The .get cannot fail here, because AppConfiguration always passes Some(projectModel.packagee).
   */
  val packagee: String = appConfiguration.packagee.get

  importt("java.io.FileInputStream")
  importt("java.util.Properties")
  importt("javax.servlet.ServletContext")
  importt("ch.qos.logback.classic._")
  importt("ch.qos.logback.classic.joran.JoranConfigurator")
  // A wildcard import of the API layer package brings its types into scope for the generated body.
  importt(s"${project.apiLayer.packagee}._")
  importt(appConfiguration.restLayer.httpApi)
  importt("org.slf4j.LoggerFactory")
  importt("org.scalatra.LifeCycle")

  declaration(appConfiguration)
}
