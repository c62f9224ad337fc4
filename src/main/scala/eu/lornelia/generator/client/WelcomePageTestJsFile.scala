/*
 * Generates a Jasmine spec for WelcomeController under test/spec/pages, which loads the Angular
 * module named after the WebClient.
 */
package eu.lornelia.generator.client

case class WelcomePageTestJsFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"test/spec/pages/welcomeController.js"

  override def content: String =
    // Inside the s-literal, $$ emits one dollar, so $$controller, $$rootScope and $$new become
    // Angular's $controller, $rootScope and $new, and only ${webClient.name} is substituted.
    s"""describe('Controller: WelcomeController', function () {
       |
       |    // load the controller's module
       |    beforeEach(module('${webClient.name}'));
       |
       |    var WelcomeController,
       |        scope;
       |
       |    // Initialize the controller and a mock scope
       |    beforeEach(inject(function ($$controller, $$rootScope) {
       |        scope = $$rootScope.$$new();
       |        WelcomeController = $$controller('WelcomeController', {
       |            $$scope: scope
       |        });
       |    }));
       |
       |    it('should attach a list of awesomeThings to the scope', function () {
       |        expect(scope.awesomeThings.length).toBe(3);
       |    });
       |});""".stripMargin
}
