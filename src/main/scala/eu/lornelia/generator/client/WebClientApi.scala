/*
 * Builds the text of the AngularJS service scripts for a web client. Each case class gives a
 * relative path and the script source, with `webClient.name` as the Angular module. The generated
 * provider returns either `apiService` or `apiMockService`, depending on a client configuration
 * flag. `ApiServiceJsFile` produces both of those scripts from the REST endpoints in the client's
 * API layer. Its `propertyDoc` writes request and response shapes into each function's doc
 * comment.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.Type
import eu.lornelia.generator.api.DTO

case class ApiErrorHandlerServiceJsFile(webClient: WebClient) extends WebClientFile {
  override def urlPath = "app/services/apiErrorHandlerService.js"

  override def content = {
    // `$$` in the interpolator emits a literal `$`, so Angular sees `$log`. The handler drops
    // header, status and config and passes only the response data to `errorCallback`.
    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').factory('apiErrorHandlerService', ['$$log', function ($$log) {
       |
       |        function apiErrorCallback(data, header, status, config, errorCallback) {
       |            errorCallback(data);
       |        }
       |
       |        return apiErrorCallback;
       |    }]);
       |})();""".stripMargin
  }
}

case class ApiProviderJsFile(webClient: WebClient) extends WebClientFile {
  override def urlPath = "app/services/apiProvider.js"

  override def content = {
    // The config block copies `useApiMocks` into `apiProvider.isMocked` before any injection of
    // `api`. The service names in `$get` must match `name` in `ApiServiceJsFile`.
    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').provider('api', function () { // you will use just 'api' as a name when injecting the provider into other modules (controllers etc.)
       |        this.isMocked = false;
       |
       |        this.$$get = ['apiService', 'apiMockService', function (apiService, apiMockService) {
       |            if (this.isMocked) {
       |                return apiMockService;
       |            } else {
       |                return apiService;
       |            }
       |        }];
       |
       |    }).config(function (clientConfigurationValuesService, apiProvider) { //be careful to inject provider into config function by stamping provider name with 'Provider' (api + Provider)
       |        apiProvider.isMocked = clientConfigurationValuesService.useApiMocks;
       |    });
       |})();""".stripMargin
  }
}

case class ApiServiceJsFile(webClient: WebClient, mock: Boolean = false) extends WebClientFile {
  val project = webClient.project
  /**
   * This is both the file name and the registered Angular service name.
   */
  val name = if (mock) "apiMockService" else "apiService"

  override def urlPath = s"app/services/$name.js"

  override def content = {

    // Gathers the REST descriptions of every method of every API into one list, and each becomes
    // one function on the service. Methods without a REST description add nothing.
    val restAPIs = webClient.restLayer.apiLayer.apis.map(_.methods).flatten.map(_.rest).flatten

    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').service('$name', ['$$http', '$$log', 'apiErrorHandlerService', function ($$http, $$log, apiErrorHandlerService) {
       |
       |        ${restAPIs.map(generateServiceAPI).mkString("\n\n        ")}
       |
       |    }]);
       |})();""".stripMargin
  }

  private def generateServiceAPI(rest: eu.lornelia.generator.api.Rest) = {
    val method = rest.method
    // Sets the generated function's parameter order. Query properties come first, then `model`
    // only when a request DTO exists, then both callbacks. For example, query `page` with a
    // request DTO gives `(page, model, successCallback, errorCallback)`.
    val functionPropertiesNames = (rest.queryProperties.map(_.name) ::: rest.requestDto.toList.map((_) => "model") ::: List("successCallback", "errorCallback"))

    // The leading comma lets this be appended directly after the `url` line. Each body property is
    // copied from `model` under the same name.
    val requestData = if (rest.bodyDto.isDefined) {
      s""",\n                data: {
           |                  ${rest.bodyDto.get.properties.map(property => s"${property.name}: model.${property.name}").mkString(",\n                  ")}
           |                }""".stripMargin
    } else ""

    // The `params` object is written only when there are query properties. Each key maps to the
    // same-named function argument.
    val requestParam = if (rest.queryProperties == Nil) {
      ""
    } else {

      s""",\n                params: {
           |                    ${rest.queryProperties.map(parametar => s"${parametar.name}: ${parametar.name}").mkString(",\n                    ")}
           |                }""".stripMargin
    }

    // Turns each `:name` path placeholder into string concatenation inside the quoted URL. For
    // example, `users/:id` becomes `'/api/users/' + model.id + ''`.
    val methodUrl = rest.urlParameters.map(_.name).fold(rest.url)((url, propertyName) => url.replace(s":$propertyName", s"' + model.$propertyName + '"))

    // Mock functions make no HTTP call and answer `successCallback` with an empty object.
    val body = if (mock) {
      s"""            successCallback({
         |                //TODO fill up mocked data values
         |            });""".stripMargin
    } else {
      s"""            $$http({
           |                method: '${rest.restType.toString}',
           |                url: '/api/$methodUrl'$requestParam$requestData
           |            }).success(function (data) {
           |                successCallback(data);
           |            }).error(function (data, header, status, config) {
           |                apiErrorHandlerService(data, header, status, config, errorCallback);
           |            });""".stripMargin
    }

    // Each query property is shown as `name:type`, joined after `?` with `&`.
    val urlDoc = s" Api URL: /api/${rest.url}${
      rest.queryProperties.map {
        queryProperty =>
          s"${queryProperty.name}:${queryProperty.typee.generate}"
      }.mkString("?", "&", "")
    }"
    s"""/** ${method.name.capitalize}${if (rest.securityProperty.isDefined) " (secured)" else ""}
       |         *
       |         *$urlDoc
       |         *${rest.requestDto.fold("")(requestDto => propertyDoc("Request", new Type(requestDto)))}
       |         *${propertyDoc("Response", method.typee)}
       |         */
       |        this.${method.name} = function (${functionPropertiesNames.mkString(", ")}) {
       |${body}
       |        };""".stripMargin
  }

  /**
   * `documented` carries the DTOs already being expanded on the current path and is extended on
   * each recursive call.
   */
  private def propertyDoc(name: String, propertyType: Type, documented: List[DTO] = Nil): String = {
    var currentType = propertyType
    // Strips every `TRY` layer, so a `TRY` around a `TRY` around X is documented as X.
    while (eu.lornelia.generator.TRY == currentType.declaration)
      currentType = currentType.wrappedType

    currentType.declaration match {
      // Recurses into DTO properties; a DTO that reaches itself again through its properties is
      // shown by its name there.
      case dto: DTO if !documented.contains(dto) =>
        s""""$name": ${currentType.generate}""" + dto.properties.map {
          property => propertyDoc(property.name, property.typee, dto :: documented)
        }.mkString(" {\n         *      ", ",\n         *      ", "\n         *  }")
      case _ =>
        s""""$name": ${currentType.generate}"""
    }
  }
}
