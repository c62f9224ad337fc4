/*
 * Places a component's script at /app/widgets/ under the component's name, beside its template.
 */
package eu.lornelia.generator.client

trait WebClientComponentJsFile extends WebClientFile {
  def component: UIComponent

  override def urlPath: String = s"/app/widgets/${component.name}.js"
}
