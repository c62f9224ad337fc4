/*
 * Builds AngularJS client source as strings from a ProjectModel: one service with an $http wrapper
 * function per REST-enabled API, and a select directive with its HTML template for an enumeration.
 * The public generateServiceAPI gathers APIs from all groups and renders each one through the
 * private overload. It then joins them inside one service registered on the module named by
 * angularAppName, the same module the directives use.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.api.{Api, RestType}

object AngularGenerator {

  def angularAppName(projectName: String): String = s"${projectName}App"

  def generateServiceAPI(project: ProjectModel): String = {
    // Only APIs with a rest definition are kept, because the private overload calls rest.get and
    // would throw on any other.
    val restAPIs = project.apiGroups.map(_.apis).flatten.filter(_.rest.isDefined)

    val appName = angularAppName(project.projectName)

    // The blank line plus four spaces indents every function after the first to match the service
    // body.
    val apiStrings = restAPIs.map(api => generateServiceAPI(api)).mkString("\n\n    ")

    s"""
       |$appName.service('generatedServiceAPI', function ($$http, $$log) {
       |
       |    $apiStrings
       |
       |})""".stripMargin
  }

  private def generateServiceAPI(api: Api): String = {
    val requestProperties = api.request.map(_.properties).toList.flatten
    val responseProperties = api.response.map(_.properties).toList.flatten
    val apiType = api.rest.get.apiType

    // POST and PUT send the whole request object as body, other methods send each property as a parameter
    val requestPropertiesNames = apiType match {
      case RestType.POST | RestType.PUT => api.request.map(_ => "requestData").toList
      case _ => requestProperties.map(_.name)
    }

    // For a GET with properties id and name this appends a params object mapping "id": id and
    // "name": name, while POST or PUT append data: requestData.
    val requestContent = (requestProperties.isEmpty, apiType) match {
      case (true, _) => ""
      case (false, RestType.POST | RestType.PUT) => s""",
            data: requestData"""
      case (false, _) =>
        requestPropertiesNames.map(name => s"""              "$name": $name""")
          .mkString(""",
            params: {
""",",\n","""
            }""")
    }

    val requestDoc =
      if (requestProperties.isEmpty) ""
      else
        requestProperties
          .map(p => s"""    *    "${p.name}": ${p.dataType.name}""")
          .mkString("Request:\n    *  {\n", ",\n", "\n    *  }")

    val responseDoc =
      if (responseProperties.isEmpty) ""
      else
        responseProperties.map(p => s"""    *    "${p.name}": ${p.dataType.name}""")
          .mkString("Response:\n    *  {\n", ",\n", "\n    *  }")


    // The trailing comma lets the callbacks follow, giving for example "id, name, successCallback,
    // errorCallback".
    val requestPropertiesString = if (requestProperties.isEmpty) ""
    else requestPropertiesNames.mkString("", ", ", ", ")

    s"""/** ${api.name.capitalize}
       |    *
       |    *$requestDoc
       |    *$responseDoc
       |    */
       |    this.${api.name} = function ($requestPropertiesString successCallback, errorCallback) {
       |        $$http({
       |            method: '$apiType',
       |            url: '/api/${api.rest.get.url}'$requestContent
       |        }).success(successCallback).error(errorCallback);
       |    };""".stripMargin
  }

  def enumSelectDirectiveName(enumComponent: EnumSelectComponent): String =
    s"${enumComponent.name}SelectDirective"

  /**
   * The JS's templateUrl expects the HTML half of the pair under
   * directives/<name>SelectDirective.html.
   */
  def generateEnumSelectDirective(project: ProjectModel, enumComponent: EnumSelectComponent): (String, String) = {
    import enumComponent.name

    val html =
      s"""<select name="$name" ng-model="model" ng-required="isRequired"
         |   ng-options="$name | translate for $name in ${name}List">
         |   <option value="">{{'CHOOSE_${name.toUpperCase}' | translate}}</option>
         |</select>""".stripMargin

    val appName = angularAppName(project.projectName)

    val js =
      s"""$appName.directive('${name}Select', function () {
         |    return {
         |        restrict: 'E',
         |        replace: true,
         |        scope: {
         |            model: '=',
         |            isRequired: '='
         |        },
         |        templateUrl: "directives/${name}SelectDirective.html",
         |        link: function ($$scope, element, attrs) {
         |            $$scope.${name}List = [${enumComponent.values.mkString(", ")}];
         |        }}
         |});""".stripMargin

    (html, js)
  }
}
