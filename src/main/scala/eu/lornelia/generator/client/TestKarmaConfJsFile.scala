/*
 * Renders test/karma.conf.js, which runs the client's Jasmine specs in PhantomJS through Karma and
 * keeps watching for changes.
 */
package eu.lornelia.generator.client

case class TestKarmaConfJsFile(webClient: WebClient) extends WebClientFile {
  /**
   * The file sits in test/, which is why its basePath is '../': every pattern resolves from the
   * client root, where app/ and test/ are siblings.
   */
  override def urlPath: String = s"test/karma.conf.js"

  override def content: String =
    s"""module.exports = function (config) {
      |    'use strict';
      |
      |    config.set({
      |        // enable / disable watching file and executing tests whenever any file changes
      |        autoWatch: true,
      |
      |        // base path, that will be used to resolve files and exclude
      |        basePath: '../',
      |
      |        // testing framework to use (jasmine/mocha/qunit/...)
      |        frameworks: ['jasmine'],
      |
      |        // list of files / patterns to load in the browser
      |        files: [
      |            'app/bower_components/angular/angular.js',
      |            'app/bower_components/angular-mocks/angular-mocks.js',
      |            'app/bower_components/angular-animate/angular-animate.js',
      |            'app/bower_components/angular-cookies/angular-cookies.js',
      |            'app/bower_components/angular-resource/angular-resource.js',
      |            'app/bower_components/angular-route/angular-route.js',
      |            'app/bower_components/angular-ui-router/release/angular-ui-router.js',
      |            'app/bower_components/angular-sanitize/angular-sanitize.js',
      |            'app/bower_components/angular-bootstrap/ui-bootstrap.js',
      |            'app/bower_components/angular-translate/angular-translate.js',
      |            'app/*.js',
      |            'app/pages/*.js',
      |            'test/mock/**/*.js',
      |            'test/spec/**/*.js'
      |        ],
      |
      |        // list of files / patterns to exclude
      |        exclude: [],
      |
      |        // web server port
      |        port: 8080,
      |
      |        // Start these browsers, currently available:
      |        // - Chrome
      |        // - ChromeCanary
      |        // - Firefox
      |        // - Opera
      |        // - Safari (only Mac)
      |        // - PhantomJS
      |        // - IE (only Windows)
      |        browsers: [
      |            'PhantomJS'
      |        ],
      |
      |        // Which plugins to enable
      |        plugins: [
      |            'karma-phantomjs-launcher',
      |            'karma-jasmine'
      |        ],
      |
      |        // Continuous Integration mode
      |        // if true, it capture browsers, run tests and exit
      |        singleRun: false,
      |
      |        colors: true,
      |
      |        // level of logging
      |        // possible values: LOG_DISABLE || LOG_ERROR || LOG_WARN || LOG_INFO || LOG_DEBUG
      |        logLevel: config.LOG_INFO,
      |
      |        // Uncomment the following lines if you are using grunt's server to run the tests
      |        // proxies: {
      |        //   '/': 'http://localhost:9000/'
      |        // },
      |        // URL root prevent conflicts with the site root
      |        // urlRoot: '_karma_'
      |    });
      |};""".stripMargin
}
