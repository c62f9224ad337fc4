/*
 * Renders app/styles/main.less as an empty stylesheet with no rules.
 */
package eu.lornelia.generator.client

case class MainLessFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"app/styles/main.less"

  override def content: String = ""
}
