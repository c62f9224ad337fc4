/*
 * Wraps the generated SecuredApi trait in a Scala file of the same name and package.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator._

case class SecuredApiFile(securedApi: SecuredApi) extends ScalaFile {
  val project = securedApi.apiLayer.project
  override val name    = securedApi.name
  /**
   * get cannot fail here because SecuredApi always passes Some(apiLayer.packagee).
   */
  override val packagee = securedApi.packagee.get

  // Imports the Slick layer's package when present, otherwise the Cassandra layer's.
  importt(s"${List(project.slickLayer, project.cassandraLayer).flatten.head.packagee}._")
  importt(s"${project.serviceLayer.packagee}._")
  importt(securedApi.sessionType)

  declaration(securedApi)
}
