package eu.lornelia.generator.client

/**
 * The sandbox page that index.html's Sandbox link and app.js's 'sandbox' state open: every
 * registered component, each in its own form group.
 */
case class ControlsSandBoxHtmlFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"app/pages/controlsSandBox.html"

  override def content: String =
    s"""<div class="row">
       |    ${webClient.uiComponents.map(component => s"""<div class="form-group">
       |        <${component.htmlComponentName}></${component.htmlComponentName}>
       |    </div>""").mkString("\n    ")}
       |</div>""".stripMargin
}
