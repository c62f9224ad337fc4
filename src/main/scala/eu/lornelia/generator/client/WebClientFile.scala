/*
 * Builds a file's path by appending its own URL path directly to its web client's path.
 */
package eu.lornelia.generator.client

trait WebClientFile extends eu.lornelia.util.File {
  def webClient: WebClient

  /**
   * The two parts are joined with no separator, so any slash must come from one of them.
   */
  def path: String = s"${webClient.path}$urlPath"

  def urlPath: String
}
