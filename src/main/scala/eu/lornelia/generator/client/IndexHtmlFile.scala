/*
 * Builds the client's app/index.html from the WebClient. Its name becomes the ng-app module, the
 * same module the generated Karma spec loads, and each UI component adds one widget script tag.
 * The rest of the page is constant. Its build:js blocks name the bundles components/oldieshim.js,
 * components/vendor.js and components/components.js, and these match the files the Gruntfile's
 * ngAnnotate step takes from .tmp/concat/components, minus oldieshim.js.
 */
package eu.lornelia.generator.client

/**
 * Reads two things from webClient: name, which is written unescaped into the ng-app attribute, and
 * uiComponents, whose order sets the order of the widget tags.
 */
case class IndexHtmlFile(webClient: WebClient) extends WebClientFile {
  /**
   * The path sits under app, the folder the Gruntfile's wiredep and useminPrepare read index.html
   * from when bower.json sets no other appPath.
   */
  override def urlPath: String = s"app/index.html"

  /**
   * Interpolation runs before stripMargin, and every joined widget line after the first starts
   * with <script rather than a bar, so stripMargin leaves them untouched. With components named
   * clock and chart, $widgets becomes two lines, widgets/clock.js then widgets/chart.js. With no
   * components it is empty and leaves a blank line between the Widgets and Pages comments.
   */
  override def content: String = {
    // One script tag per registered component, in registration order. The src matches the widget
    // path relative to app. The tags sit inside the components.js build block, so usemin bundles
    // them.
    val widgets = webClient.uiComponents.map(uiComponent ⇒ s"""<script src="widgets/${uiComponent.name}.js"></script>""").mkString("\n")
    // The widgets are placed after app.js, translations.js and the services, so the module exists
    // before they register on it. The bower:js section is where wiredep injects scripts.
    // useminPrepare reads the build:js comments, so the markers must be kept intact.
    s"""<!doctype html>
       |<!--[if lt IE 7]>
       |<html class="no-js lt-ie9 lt-ie8 lt-ie7"> <![endif]-->
       |<!--[if IE 7]>
       |<html class="no-js lt-ie9 lt-ie8"> <![endif]-->
       |<!--[if IE 8]>
       |<html class="no-js lt-ie9"> <![endif]-->
       |<!--[if gt IE 8]><!-->
       |<html class="no-js"> <!--<![endif]-->
       |<head>
       |    <link rel="stylesheet" href="//maxcdn.bootstrapcdn.com/bootstrap/3.2.0/css/bootstrap.min.css">
       |    <link rel="stylesheet" type="text/less" href="styles/main.less">
       |    <meta http-equiv="content-type" content="text/html;charset=utf-8"/>
       |</head>
       |<body ng-app="${webClient.name}">
       |<!--[if lt IE 7]>
       |<p class="browsehappy">You are using an <strong>outdated</strong> browser. Please <a href="http://browsehappy.com/">upgrade
       |    your browser</a> to improve your experience.</p>
       |<![endif]-->
       |
       |<div class="container">
       |    <div class="header">
       |        <ul class="nav nav-pills pull-right">
       |            <li><a ng-href="#">Welcome</a></li>
       |            <li><a ng-href="#/about">About</a></li>
       |            <li><a ng-href="#/sandbox">Sandbox</a></li>
       |        </ul>
       |        <h3 class="text-muted">DRY_app Template</h3>
       |    </div>
       |    <div ng-view=""></div>
       |    <ui-view></ui-view>
       |
       |    <div class="footer">
       |        <p><span class="glyphicon glyphicon-heart"></span> from the generator team!!!</p>
       |    </div>
       |</div>
       |
       |<!-- build:js components/oldieshim.js -->
       |<!--[if lt IE 9]>
       |<script src="bower_components/es5-shim/es5-shim.js"></script>
       |<script src="bower_components/json3/lib/json3.min.js"></script>
       |<![endif]-->
       |<!-- endbuild -->
       |
       |<!-- build:js components/vendor.js -->
       |<!-- bower:js -->
       |<script src="bower_components/angular/angular.js"></script>
       |<script src="bower_components/angular-messages/angular-messages.js"></script>
       |<script src="bower_components/angular-resource/angular-resource.js"></script>
       |<script src="bower_components/angular-cookies/angular-cookies.js"></script>
       |<script src="bower_components/angular-sanitize/angular-sanitize.js"></script>
       |<script src="bower_components/angular-route/angular-route.js"></script>
       |<script src="bower_components/angular-animate/angular-animate.js"></script>
       |<script src="bower_components/angular-ui-router/release/angular-ui-router.js"></script>
       |<script src="bower_components/angular-translate/angular-translate.js"></script>
       |<script src="bower_components/angular-bootstrap/ui-bootstrap-tpls.js"></script>
       |<script src="bower_components/angular-material/angular-material.js"></script>
       |<!-- endbower -->
       |<!-- endbuild -->
       |
       |<!--build:js({.tmp,app}) components/components.js -->
       |<script src="app.js"></script>
       |<script src="utils/translations.js"></script>
       |
       |<!-- Services -->
       |<script src="services/apiErrorHandlerService.js"></script>
       |<script src="services/apiService.js"></script>
       |<script src="services/apiMockService.js"></script>
       |<script src="services/apiProvider.js"></script>
       |
       |<!-- Widgets -->
       |$widgets
       |
       |<!-- Pages-->
       |<script src="pages/welcomeController.js"></script>
       |<script src="pages/controlsSandBoxController.js"></script>
       |
       |<!-- endbuild -->
       |</body>
       |</html>""".stripMargin
  }
}
