/*
 * Wraps the generated servlet in a Scala file in the servlet's own package and adds the imports
 * its generated body uses.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator._

case class AbstractSecuredServletFile(abstractSecuredServlet: AbstractSecuredServlet) extends ScalaFile {

  val project = abstractSecuredServlet.webLayer.project
  val packagee = abstractSecuredServlet.packagee.get
  val name = abstractSecuredServlet.name

  importt("java.util._")
  // Uses the slick layer's package if present, otherwise the cassandra layer's. head throws when
  // neither exists.
  importt(List(project.slickLayer, project.cassandraLayer).flatten.head.packagee + "._")
  importt(project.utilLayer.packagee + "._")
  importt(DATE)
  importt("org.json4s._")
  importt("org.scalatra._")
  importt("sun.misc.BASE64Encoder")
  importt(s"${project.apiLayer.packagee}._")

  declaration(abstractSecuredServlet)
}
