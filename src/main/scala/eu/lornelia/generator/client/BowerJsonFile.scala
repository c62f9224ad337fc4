/*
 * Renders bower.json, named after the WebClient, listing the browser libraries that app.js loads
 * as Angular modules plus the test-only ones.
 */
package eu.lornelia.generator.client

case class BowerJsonFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"bower.json"

  /**
   * The resolutions block pins angular and angular-animate to ~1.3.1, so Bower settles conflicting
   * requests from other packages on that range. angular-mocks is the file karma.conf.js loads
   * right after angular.
   */
  override def content: String =
    s"""{
       |  "name": "${webClient.name}",
       |  "version": "0.0.0",
       |  "dependencies": {
       |    "angular": "~1.3.1",
       |    "json3": "~3.2.6",
       |    "es5-shim": "~4.0.0",
       |    "angular-resource": "~1.3.1",
       |    "angular-cookies": "~1.3.1",
       |    "angular-sanitize": "~1.3.1",
       |    "angular-route": "~1.3.1",
       |    "angular-animate": "~1.3.1",
       |    "angular-ui-router": "~0.2.11",
       |    "angular-translate": "~2.4.2",
       |    "angular-bootstrap": "~0.11.2",
       |    "angular-material": "~0.5.1",
       |    "angular-messages": "~1.3.1"
       |  },
       |  "devDependencies": {
       |    "angular-mocks": "~1.3.1",
       |    "angular-scenario": "~1.3.1",
       |    "karma-jasmine": "~0.1.0",
       |    "less": "1.7.0"
       |  },
       |  "resolutions": {
       |    "angular": "~1.3.1",
       |    "angular-animate": "~1.3.1"
       |  }
       |}""".stripMargin
}
