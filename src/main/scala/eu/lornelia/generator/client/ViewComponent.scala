/*
 * Generates AngularJS widget source for displaying a DTO as a detail view and as a list view.
 * DtoView derives a directive name and a translation map from the DTO's properties, and its HTML
 * and JS file classes turn those into template and directive text. ListView wraps a DtoView, and
 * its template repeats the DtoView's element once per model.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.api.DTO
import eu.lornelia.util.StringUtil.{decapitalize, splitCamelCase}

case class DtoView(dto: DTO, customName: Option[String]) extends View {
  /**
   * Without a custom name, the DTO name is passed through decapitalize and suffixed with View.
   */
  val name = customName.getOrElse(s"${decapitalize(dto.name)}View")
  /**
   * Maps each property's translation key to the property name; properties producing the same key
   * collapse into one entry.
   */
  val translatable = dto.properties.map(property => propertyTranslationKey(property.name) -> property.name).toMap
}

case class DtoViewHtmlFile(webClient: WebClient, component: DtoView) extends WebClientComponentHtmlFile {
  override def content: String = {

    val properties = for {
      property <- component.dto.properties
    } yield {
        s"""<div class="form-group">
        |        <label>{{'${component.propertyTranslationKey(property.name)}' | translate}}</label>
        |        <p>{{ctrl.model.dto.${property.name}}}</p>
        |    </div>""".stripMargin
      }

    // Property blocks are joined with a newline and four spaces so that each block lines up inside
    // the form.
    s"""<form name="userViewForm" role="form">
    |    ${properties.mkString("\n    ")}
    |</form>""".stripMargin
  }
}

case class DtoViewJsFile(webClient: WebClient, component: DtoView) extends WebClientComponentJsFile {
  override def content: String =
    // In the s-interpolator, $$ emits a literal $. The controller name is the capitalized
    // directive name, so userView gets UserViewController. The controller exposes the bound model
    // as ctrl.model.dto, which the HTML template reads.
    s"""(function () {
    |    'use strict';
    |
    |    angular.module('${webClient.name}').directive('${component.name}', function () {
    |        return {
    |            restrict: 'E',
    |            scope: {
    |                model: '='
    |            },
    |            templateUrl: 'widgets/${component.name}.html',
    |            controller: '${component.name.capitalize}Controller',
    |            controllerAs: 'ctrl'
    |        };
    |    }).controller('${component.name.capitalize}Controller', ['$$scope', function ($$scope) {
    |        this.model = {
    |            dto: $$scope.model
    |        };
    |    }]);
    |})();""".stripMargin
}

case class ListView(dtoView: DtoView) extends View {
  val name = s"${decapitalize(dtoView.dto.name)}ListView"
  val translatable = Map.empty[String, String]
}

case class ListViewHtmlFile(webClient: WebClient, component: ListView) extends WebClientComponentHtmlFile {
  override def content: String =
    // The closing tag uses the DtoView name split on camel case, joined by hyphens and lowercased,
    // which is the element form AngularJS uses for a directive.
    s"""<div data-ng-repeat="model in models" class="tile">
    |    <${component.dtoView.htmlComponentName} model="model"></${splitCamelCase(component.dtoView.name, "-").toLowerCase}>
    |</div>""".stripMargin
}

case class ListViewJsFile(webClient: WebClient, component: ListView) extends WebClientComponentJsFile {
  /**
   * The models array is two-way bound for the template's ng-repeat, and the link function is left
   * empty.
   */
  override def content: String =
    s"""(function () {
    |    'use strict';
    |
    |    angular.module('${webClient.name}').directive('${component.name}', function () {
    |        return {
    |            restrict: 'E',
    |            replace: true,
    |            scope: {
    |                models: '='
    |            },
    |            templateUrl: 'widgets/${component.name}.html',
    |            link: function ($$scope, element, attrs) {
    |
    |            }
    |        };
    |    });
    |}());""".stripMargin
}

// Base

trait View extends UIComponent
