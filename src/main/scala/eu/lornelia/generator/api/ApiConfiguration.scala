/*
 * Generates a Scala source file in the API layer's package that imports the service layer's
 * package and declares ApiConfiguration, wiring each API as a lazy val.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.service.ServiceConfiguration
import eu.lornelia.generator.{ Project, ScalaFile, SimpleTrait }
import eu.lornelia.util.StringUtil

case class ApiConfiguration(apiLayer: ApiLayer, serviceConfiguration: ServiceConfiguration, apis: List[Api]) extends SimpleTrait("ApiConfiguration", Some(apiLayer.packagee)) {

  parent(serviceConfiguration)

  /**
   * One line per api: a lazy val of the api's type, built by passing its property names to the
   * constructor in order.
   */
  override val value: Option[String] = Some(s"""{
       |
       |  ${apis.map(api => s"lazy val ${StringUtil.decapitalize(api.name)}: ${api.name} = new ${api.name}(${api.properties.map(_.name).mkString(", ")})").mkString("\n  ")}
       |}""")
}

case class ApiConfigurationFile(apiConfiguration: ApiConfiguration) extends ScalaFile {
  val project: Project = apiConfiguration.apiLayer.project
  val name: String = apiConfiguration.name
  val packagee: String = apiConfiguration.packagee.get

  importt(s"${project.serviceLayer.packagee}._")

  declaration(apiConfiguration)
}
