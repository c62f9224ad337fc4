/*
 * Renders package.json for the Node build tooling: Grunt with its plugins, plus Karma with the
 * Jasmine framework and the PhantomJS launcher that karma.conf.js enables.
 */
package eu.lornelia.generator.client

case class PackageJsonFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"package.json"

  /**
   * Runtime dependencies stay empty because browser libraries come from Bower. The name is the
   * literal testApp rather than the WebClient's name. npm test delegates to grunt test, and
   * engines asks for Node 0.10 or later.
   */
  override def content: String =
    s"""{
      |  "name": "testApp",
      |  "version": "0.0.0",
      |  "dependencies": {},
      |  "devDependencies": {
      |    "grunt": "^0.4.5",
      |    "grunt-autoprefixer": "^0.7.3",
      |    "grunt-concurrent": "^0.5.0",
      |    "grunt-contrib-clean": "^0.5.0",
      |    "grunt-contrib-concat": "^0.4.0",
      |    "grunt-contrib-connect": "^0.7.1",
      |    "grunt-contrib-copy": "^0.5.0",
      |    "grunt-contrib-cssmin": "^0.9.0",
      |    "grunt-contrib-htmlmin": "^0.3.0",
      |    "grunt-contrib-imagemin": "^0.8.1",
      |    "grunt-contrib-jshint": "^0.10.0",
      |    "grunt-contrib-uglify": "^0.4.0",
      |    "grunt-contrib-watch": "^0.6.1",
      |    "grunt-filerev": "^0.2.1",
      |    "grunt-google-cdn": "^0.4.0",
      |    "grunt-karma": "^0.9.0",
      |    "grunt-newer": "^0.7.0",
      |    "grunt-ng-annotate": "^0.3.0",
      |    "grunt-svgmin": "^0.4.0",
      |    "grunt-usemin": "^2.1.1",
      |    "grunt-wiredep": "^1.7.0",
      |    "jshint-stylish": "^0.2.0",
      |    "karma": "^0.12.24",
      |    "karma-jasmine": "^0.1.5",
      |    "karma-phantomjs-launcher": "^0.1.4",
      |    "load-grunt-tasks": "^0.4.0",
      |    "time-grunt": "^0.3.1"
      |  },
      |  "engines": {
      |    "node": ">=0.10.0"
      |  },
      |  "scripts": {
      |    "test": "grunt test"
      |  }
      |}""".stripMargin
}
