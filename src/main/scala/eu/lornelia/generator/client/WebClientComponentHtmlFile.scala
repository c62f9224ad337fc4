/*
 * Places a component's HTML template at /app/widgets/ under the component's name.
 */
package eu.lornelia.generator.client

trait WebClientComponentHtmlFile extends WebClientFile {
  def component: UIComponent

  override def urlPath: String = s"/app/widgets/${component.name}.html"
}
