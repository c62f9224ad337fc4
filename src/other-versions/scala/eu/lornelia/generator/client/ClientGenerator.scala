/*
 * Declares how client-side files are generated from a ProjectModel, with each artifact described
 * by two methods: one returns the file's relative path and the other returns its full text, both
 * as plain strings. The service gets a single pair that needs only the project. Enum drop-downs,
 * API drop-downs, DTO views, list views and DTO forms each get a JS pair and an HTML pair, which
 * also take the element being rendered.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.{Generator, ProjectModel}

trait ClientGenerator extends Generator {

  def generateServicePath(project: ProjectModel): String

  def generateServiceContent(project: ProjectModel): String

  /**
   * Within each element kind, the path and content methods take the same arguments, so both can be
   * produced from one project and one element.
   */
  def generateEnumDropDownJsPath(project: ProjectModel, enumDropDown: EnumDropDown): String

  def generateEnumDropDownJsContent(project: ProjectModel, enumDropDown: EnumDropDown): String

  def generateEnumDropDownHtmlPath(project: ProjectModel, enumDropDown: EnumDropDown): String

  def generateEnumDropDownHtmlContent(project: ProjectModel, enumDropDown: EnumDropDown): String

  def generateApiDropDownJsPath(project: ProjectModel, apiDropDown: ApiDropDown): String

  def generateApiDropDownJsContent(project: ProjectModel, apiDropDown: ApiDropDown): String

  def generateApiDropDownHtmlPath(project: ProjectModel, apiDropDown: ApiDropDown): String

  def generateApiDropDownHtmlContent(project: ProjectModel, apiDropDown: ApiDropDown): String

  def generateDtoViewJsPath(project: ProjectModel, dtoView: DtoView): String

  def generateDtoViewJsContent(project: ProjectModel, dtoView: DtoView): String

  def generateDtoViewHtmlPath(project: ProjectModel, dtoView: DtoView): String

  def generateDtoViewHtmlContent(project: ProjectModel, dtoView: DtoView): String

  def generateListViewJsPath(project: ProjectModel, listView: ListView): String

  def generateListViewJsContent(project: ProjectModel, listView: ListView): String

  def generateListViewHtmlPath(project: ProjectModel, listView: ListView): String

  def generateListViewHtmlContent(project: ProjectModel, listView: ListView): String

  def generateDtoFormJsPath(project: ProjectModel, dtoForm: DTOForm): String

  def generateDtoFormJsContent(project: ProjectModel, dtoForm: DTOForm): String

  def generateDtoFormHtmlPath(project: ProjectModel, dtoForm: DTOForm): String

  def generateDtoFormHtmlContent(project: ProjectModel, dtoForm: DTOForm): String
}
