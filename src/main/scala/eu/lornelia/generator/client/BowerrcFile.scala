/*
 * Renders .bowerrc so Bower installs into app/bower_components, where karma.conf.js expects the
 * libraries.
 */
package eu.lornelia.generator.client

case class BowerrcFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s".bowerrc"

  override def content: String =
    s"""{
      |  "directory": "app/bower_components"
      |}""".stripMargin
}
