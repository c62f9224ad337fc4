/*
 * Renders app/pages/welcomeController.js, which attaches WelcomeController, the controller of
 * app.js's welcome state, to the existing app module.
 */
package eu.lornelia.generator.client

case class WelcomePageJsFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"app/pages/welcomeController.js"

  /**
   * angular.module with one argument looks up an existing module, so app.js must load first. The
   * array form of injection keeps $scope resolvable after minification. The two scope handlers
   * only show alerts.
   */
  override def content: String =
    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}')
       |        .controller('WelcomeController', ['$$scope', function ($$scope) {
       |            $$scope.awesomeThings = [
       |                'HTML5 Boilerplate',
       |                'AngularJS',
       |                'Karma'
       |            ];
       |
       |            $$scope.signInSuccess = function (data) {
       |                alert('Sign in is a success... route and blabla...')
       |            };
       |
       |            $$scope.signInError = function (data) {
       |                alert('Sign in failed... display error message somewhere')
       |            };
       |
       |        }]);
       |})();""".stripMargin
}
