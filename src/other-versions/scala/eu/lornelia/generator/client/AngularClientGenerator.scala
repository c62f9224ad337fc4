/*
 * Builds AngularJS widget files for a project as pairs of strings: a path under
 * src/main/webapp/app/component/widget and the file's content. Each widget kind (enum drop-down,
 * API-backed drop-down, DTO view, list view, DTO form) has path and content methods for an HTML
 * template and a JS directive. Every directive is registered on the module named by appName, and
 * its templateUrl points at the HTML path built from the same widget name, so the two files must
 * keep that name in step. The API drop-down takes its extra bindings and call arguments from
 * functionProperties, which starts from directProperties.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.api.RestType._
import eu.lornelia.generator.api.{ApiMethod, DTO}
import eu.lornelia.generator.basic.Property
import eu.lornelia.util.StringUtil

object AngularClientGenerator {

  /**
   * The project name plus "App", e.g. "Shop" gives "ShopApp". Every generated directive is
   * attached to a JS global of this name.
   */
  def appName(project: ProjectModel): String = s"${project.projectName}App"

  /**
   * The widget name serves as both the file name and the directive name, which the JS templateUrl
   * relies on.
   */
  def generateEnumDropDownHtmlPath(project: ProjectModel, enumDropDown: EnumDropDown): String =
    s"src/main/webapp/app/component/widget/${enumDropDown.name}.html"

  /**
   * Options are plain strings shown through the translate filter. The empty option is rendered
   * only when the required attribute is the string 'false', so leaving required out also hides it.
   */
  def generateEnumDropDownHtmlContent(project: ProjectModel, enumDropDown: EnumDropDown) =
    s"""<label ng-if="name">{{name | translate}}</label>
       |<select data-ng-model="model" ng-required="required" data-ng-options="option | translate for option in options">
       |    <option ng-if="required == 'false'" value="">{{placeholder | translate}}</option>
       |</select>""".stripMargin

  def generateEnumDropDownJsPath(project: ProjectModel, enumDropDown: EnumDropDown): String =
    s"src/main/webapp/app/component/widget/${enumDropDown.name}.js"

  /**
   * Enum value names become a JS array literal, e.g. values A and B give ['A', 'B']. A missing
   * placeholder attribute falls back to the SELECT_ONE translation key.
   */
  def generateEnumDropDownJsContent(project: ProjectModel, enumDropDown: EnumDropDown): String =
    s"""${appName(project)}.directive('${enumDropDown.name }', function () {
       |    return {
       |        restrict: 'E',
       |        replace : true,
       |        scope: {
       |            name: '@',
       |            placeholder: '@',
       |            required: '@',
       |            model: '='
       |        },
       |        templateUrl:"component/widget/${enumDropDown.name}.html",
       |        link: function($$scope, element, attrs){
       |            if (!attrs.placeholder) {
       |                attrs.placeholder = 'SELECT_ONE';
       |            }
       |
       |            $$scope.options = ${enumDropDown.enum.values.map(value => s"'${value.name}'").mkString("[", ", ", "]") }
       |        }
       |    }
       |});""".stripMargin

  def generateApiDropDownHtmlPath(project: ProjectModel, apiDropDown: ApiDropDown): String =
    s"src/main/webapp/app/component/widget/${apiDropDown.name}.html"

  /**
   * Unlike the enum template, options are objects labelled by their name field, and the model
   * holds the whole selected object.
   */
  def generateApiDropDownHtmlContent(project: ProjectModel, apiDropDown: ApiDropDown) =
    s"""<label ng-if="name">{{name | translate}}</label>
       |<select data-ng-model="model" ng-required="required" data-ng-options="option as option.name for option in options">
       |    <option ng-if="required == 'false'" value="">{{placeholder | translate}}</option>
       |</select>""".stripMargin

  def generateApiDropDownJsPath(project: ProjectModel, apiDropDown: ApiDropDown): String =
    s"src/main/webapp/app/component/widget/${apiDropDown.name}.js"

  /**
   * The directive calls the apiService method named after findApi with the bound properties, then
   * a success callback, then null.
   */
  def generateApiDropDownJsContent(project: ProjectModel, apiDropDown: ApiDropDown): String = {
    // Each property becomes a two-way binding. The leading ",\n" attaches the list after model:
    // '='. For a and b it appends a: '=' and b: '=' on new lines, and with no properties nothing
    // is added, so no dangling comma appears.
    val scopeProperties = functionProperties(apiDropDown.findApi) map (property => s"${property.name}: '='") match {
      case Nil => ""
      case list => list.mkString(",\n            ", ",\n            ", "")
    }
    // The trailing ", " separates these arguments from the callback that follows. With no
    // properties the call starts straight at the callback. For a and b it gives
    // "$scope.a,$scope.b, ", the values bound on the directive's scope.
    val callProperties = functionProperties(apiDropDown.findApi) map (property => "$scope." + property.name) match {
      case Nil => ""
      case list => list.mkString("", ",", ", ")
    }

    // Inside the s-interpolator $$ emits a single $, so the generated code reads $scope. Options
    // come from the API result, and when required is 'true' and the model is empty the first entry
    // is preselected.
    s"""${appName(project)}.directive('${apiDropDown.name }', function (apiService) {
       |    return {
       |        restrict: 'E',
       |        replace : true,
       |        scope: {
       |            name: '@',
       |            placeholder: '@',
       |            required: '@',
       |            model: '='$scopeProperties
       |        },
       |        templateUrl:"component/widget/${apiDropDown.name}.html",
       |        link: function($$scope, element, attrs){
       |            if (!attrs.placeholder) {
       |                attrs.placeholder = 'SELECT_ONE';
       |            }
       |
       |            apiService.${apiDropDown.findApi.name}(${callProperties}function (data) {
       |                $$scope.options = data;
       |                if (!$$scope.model && $$scope.required === 'true' && data.length > 0){
       |                    $$scope.model = data[0]
       |                }
       |            }, null);
       |        }
       |    }
       |});""".stripMargin

  }

  // GET and DELETE calls pass DTO parameters as their individual properties
  def functionProperties(api: ApiMethod): List[Property] = {
    val methodProperties = directProperties(api)

    // For GET and DELETE, a DTO-typed property is replaced by the DTO's own properties. For
    // example, id plus a DTO with page and size gives id, page, size. POST and PUT keep the DTO as
    // a single argument.
    api.rest.get.apiType match {
      case GET | DELETE => methodProperties.map(property => property.dataType match {
        case dto: DTO => dto.properties
        case _ => List(property)
      }).flatten
      case POST | PUT => methodProperties
    }
  }

  /**
   * Keeps the original order and drops implicit properties and the one named
   * Property.AUTHENTICATION_CODE. Only the remaining properties become widget bindings and call
   * arguments.
   */
  def directProperties(api: ApiMethod): List[Property] = {
    api.properties.filterNot(property => property.isImplicit).filterNot(property => property.name == Property.AUTHENTICATION_CODE)
  }

  def generateDtoViewJsPath(project: ProjectModel, dtoView: DtoView): String =
    s"src/main/webapp/app/component/widget/${dtoView.name}.js"

  /**
   * The model and the onClick handler are both two-way bindings. The template's click invokes
   * onClick with the model.
   */
  def generateDtoViewJsContent(project: ProjectModel, dtoView: DtoView): String =
    s"""${appName(project)}.directive('${dtoView.name}', function () {
       |    return {
       |        restrict: 'E',
       |        replace : true,
       |        scope: {
       |            model: '=',
       |            onClick: '='
       |        },
       |        templateUrl:"component/widget/${dtoView.name}.html",
       |        link:function ($$scope, element, attrs) {
       |
       |        }
       |    }
       |});""".stripMargin

  def generateDtoViewHtmlPath(project: ProjectModel, dtoView: DtoView): String =
    s"src/main/webapp/app/component/widget/${dtoView.name}.html"

  /**
   * Each DTO property gives a label and a value. The label's translation key is the property name
   * run through StringUtil.splitCamelCase with "_" and upper-cased. The value is read from
   * model.<name>.
   */
  def generateDtoViewHtmlContent(project: ProjectModel, dtoView: DtoView): String = {
    s"""<div data-ng-click="onClick(model)">
       |    <div>
       |        ${dtoView.dto.properties.map(property => s"<label>{{${StringUtil.splitCamelCase(property.name, "_").toUpperCase} | translate}}:</label><div>{{model.${property.name}}}</div>").mkString("\n        ") }
       |    </div>
       |</div>""".stripMargin
  }

  def generateListViewJsPath(project: ProjectModel, listView: ListView): String =
    s"src/main/webapp/app/component/widget/${listView.name}.js"

  /**
   * The directive only binds the models collection. Rendering is left to the template, which
   * repeats the DTO view.
   */
  def generateListViewJsContent(project: ProjectModel, listView: ListView): String =
    s"""${appName(project)}.directive('${listView.name}', function () {
       |    return {
       |        restrict: 'E',
       |        replace : true,
       |        scope: {
       |            models: '=',
       |        },
       |        templateUrl:"component/widget/${listView.name}.html",
       |        link:function ($$scope, element, attrs) {
       |
       |        }
       |    }
       |});""".stripMargin

  def generateListViewHtmlPath(project: ProjectModel, listView: ListView): String =
    s"src/main/webapp/app/component/widget/${listView.name}.html"

  /**
   * The element name is the DTO view's name split with "-" and lower-cased, the dashed form
   * Angular matches to a camelCase directive name. No on-click is passed, so tiles are display
   * only.
   */
  def generateListViewHtmlContent(project: ProjectModel, listView: ListView): String =
    s"""<div data-ng-repeat="model in models" class="tile">
       |     <${StringUtil.splitCamelCase(listView.dtoView.name, delimiter = "-").toLowerCase} model="model"></${StringUtil.splitCamelCase(listView.dtoView.name, delimiter = "-").toLowerCase}>
       |</div>""".stripMargin

  /**
   * Form paths follow the same widget-folder layout, keyed by the form name.
   */
  def generateDtoFormJsPath(project: ProjectModel, dtoForm: DTOForm): String =
    s"src/main/webapp/app/component/widget/${dtoForm.name}.js"

  def generateDtoFormJsContent(project: ProjectModel, dtoForm: DTOForm): String = {
    ""
  }

  /**
   * The template path uses the form name, matching the pattern of the other widgets' HTML files.
   */
  def generateDtoFormHtmlPath(project: ProjectModel, dtoForm: DTOForm): String =
    s"src/main/webapp/app/component/widget/${dtoForm.name}.html"

  def generateDtoFormHtmlContent(project: ProjectModel, dtoForm: DTOForm): String = {
    ""
  }

}
