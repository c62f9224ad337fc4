/*
 * Generates the REST layer: its package nests under the project's, and generate writes a web
 * configuration file, the secured servlet and the REST API built on that servlet.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.Layer
import eu.lornelia.generator.Project
import eu.lornelia.generator.api.ApiLayer
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.FileUtil

case class RestLayer(project: Project, apiLayer: ApiLayer, logging: Logging) extends Layer {
  val packagee = project.packagee + ".rest"

  lazy val abstractSecuredServlet = new AbstractSecuredServlet(this, project.enumerations, logging)
  /**
   * Reading httpApi forces abstractSecuredServlet to be built first, and neither is built before
   * its first use.
   */
  lazy val httpApi = new RestApi(this, abstractSecuredServlet)

  override def generate() {
    FileUtil.printToFile(new WebXmlFile(project.appConfiguration))

    FileUtil.printToFile(new AbstractSecuredServletFile(abstractSecuredServlet))
    FileUtil.printToFile(new RestApiFile(httpApi))
  }
}
