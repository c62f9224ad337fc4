/*
 * Renders the sandbox page's AngularJS controller script, registered on the module named by
 * webClient.name, with an empty body.
 */
package eu.lornelia.generator.client

/**
 * The controller that app.js's 'sandbox' state names and index.html loads.
 */
case class ControlsSandBoxJsFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"app/pages/controlsSandBoxController.js"

  override def content: String =
    // $$ emits a literal dollar sign, giving $scope.
    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}')
       |        .controller('ControlsSandBoxController', ['$$scope', function ($$scope) {
       |        }]);
       |})();""".stripMargin
}
