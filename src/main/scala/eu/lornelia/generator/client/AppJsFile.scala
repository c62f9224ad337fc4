/*
 * Renders app.js, the generated client's entry script. It creates the Angular module under the
 * WebClient's name with its library dependencies and wires two ui-router states.
 */
package eu.lornelia.generator.client

import eu.lornelia.util.File

case class AppJsFile(webClient: WebClient) extends File {
  /**
   * Unlike the WebClientFile outputs, this gives the full path, including the src/main/webapp/
   * prefix that WebClient.path also holds.
   */
  override def path: String = "src/main/webapp/app/app.js"

  override def content: String =
    // Each $$ renders a single $ in the s-interpolated string. Any unknown URL falls back to
    // /welcome, and the WelcomeController named here must match the name WelcomePageJsFile
    // registers.
    s"""(function () {
       |    'use strict';
       |
       |    var ${webClient.name} = angular.module('${webClient.name}', [
       |        'ngAnimate',
       |        'ngCookies',
       |        'ngResource',
       |        'ngRoute',
       |        'ngSanitize',
       |        'ngMessages',
       |        'pascalprecht.translate',
       |        'ui.router',
       |        'ui.bootstrap'
       |    ]).constant('clientConfigurationValuesService', {
       |        useApiMocks: true
       |    });
       |
       |    ${webClient.name}.config(function ($$stateProvider, $$urlRouterProvider) {
       |
       |        $$urlRouterProvider.otherwise('/welcome');
       |        $$stateProvider
       |            .state('testApp', {
       |                url: '/welcome',
       |                templateUrl: 'pages/welcome.html',
       |                controller: 'WelcomeController'
       |            })
       |            .state('sandbox', {
       |                url: '/sandbox',
       |                templateUrl: 'pages/controlsSandBox.html',
       |                controller: 'ControlsSandBoxController'
       |            });
       |    })
       |        .run(function ($$rootScope, $$location) {
       |        });
       |})();""".stripMargin
}
