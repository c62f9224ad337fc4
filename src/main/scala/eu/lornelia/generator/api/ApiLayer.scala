/*
 * Holds a project's API definitions and writes their sources in this order: search DTO, secured
 * API if any, each API, then the configuration. Authentication and secured APIs are derived lazily
 * from the security settings and the service layer.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.service.ServiceLayer
import eu.lornelia.generator.{ Layer, Project, Security }
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.FileUtil

import scala.collection.mutable

case class ApiLayer(project: Project, logging: Logging, serviceLayer: ServiceLayer, security: Option[Security]) extends Layer {

  val packagee = s"${project.packagee}.api"

  private val _apis = new mutable.ListBuffer[Api]()
  /**
   * Rebuilt on each call, with the authentication API, when present, placed ahead of the
   * registered ones.
   */
  def apis: List[Api] = authenticationApi.toList ::: _apis.toList

  def api(name: String): Api = {
    val newApi = new Api(this, name, logging, project.serviceLayer.securedService)
    _apis += newApi
    newApi
  }

  /**
   * Needs a secured service whenever security is set, or get throws.
   */
  lazy val authenticationApi: Option[AuthenticationApi] = security.map(security => new AuthenticationApi(this, logging, serviceLayer.securedService.get, security))

  lazy val securedApi: Option[SecuredApi] = serviceLayer.securedService.map(securedService => SecuredApi(this, security.get, securedService))

  /**
   * Lazy, so it captures apis at first access, and APIs registered afterwards are left out.
   */
  lazy val apiConfiguration: ApiConfiguration = ApiConfiguration(this, serviceLayer.serviceConfiguration, apis)

  override def generate(): Unit = {
    FileUtil.printToFile(SearchResultDtoFile(this))
    if(securedApi.isDefined) {
      FileUtil.printToFile(SecuredApiFile(securedApi.get))
    }
    apis.foreach(api => FileUtil.printToFile(ApiFile(api)))
    FileUtil.printToFile(ApiConfigurationFile(apiConfiguration))
  }
}
