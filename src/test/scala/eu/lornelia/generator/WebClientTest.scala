package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class WebClientTest {

  @Test
  def generateWritesTheAngularClientWithEachComponent(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val color = project.enumeration("Color")
    color.values("RED", "GREEN")
    val size = project.enumeration("Size")
    size.values("S", "M")
    val user = project.sqlModel("User")
    user.long("id").primaryKey
    user.secured
    user.signInWithUserName
    val item = project.sqlModel("Item")
    val itemId = item.long("id").primaryKey
    val name = item.text("name")
    val api = project.api("ItemApi")
    val findItems = api.find("findItems", item.query.optionalLike("name", name).response("id", itemId).response("name", name))
      .restGet("items")
    val label = api.dto("LabelDto")
    label.long("id")
    label.text("text")
    label.enum("size", size)
    // A DTO that holds one of its own kind
    val node = api.dto("NodeDto")
    node.text("name")
    node.property("parent", node.typee())
    api.custom("tree", node).slickSession.restGet("tree")
    val client = project.webClient
    client.enumDropDown(color)
    client.apiDropDown(findItems, "id", "name")
    client.dtoDropDown(label, "id", "text")
    client.view(findItems.typee)
    client.dtoForm(label)
    client.apiForm(findItems)
    project.generate()

    val app = "src/main/webapp/app"
    List("package.json", "bower.json", "Gruntfile.js", "test/karma.conf.js", "test/spec/pages/welcomeController.js")
      .foreach(file => assertFalse(Generated.read(s"src/main/webapp/$file").isEmpty, file))
    assertTrue(Generated.read(s"$app/app.js").contains("var shopApp = angular.module('shopApp', ["))
    val apiService = Generated.read(s"$app/services/apiService.js")
    assertTrue(apiService.contains("this.findItems = function (name, model, successCallback, errorCallback) {"))
    assertTrue(apiService.contains("\"parent\": NodeDto"))
    val index = Generated.read(s"$app/index.html")
    // A form's enum field registers its drop-down (sizeDropDown), and security the sign-in form
    List("colorDropDown", "findItemsDropDown", "labelDtoDropDown", "findItemsResponseDtoView", "findItemsResponseDtoListView",
      "labelDtoForm", "findItemsForm", "sizeDropDown", "userSignIn").foreach { widget =>
      assertTrue(index.contains(s"""<script src="widgets/$widget.js"></script>"""), widget)
      assertTrue(Generated.read(s"$app/widgets/$widget.js").contains(s"directive('$widget'"), widget)
      assertFalse(Generated.read(s"$app/widgets/$widget.html").isEmpty, widget)
      // One module: each widget's constant stands under its own name
      assertFalse(Generated.read(s"$app/widgets/$widget.js").contains("'config'"), widget)
      // What the lint rules ask: strict mode (where no function reads this), single quotes, the semicolon after the
      // directive's object and registration
      val script = Generated.read(s"$app/widgets/$widget.js")
      assertTrue(script.startsWith("(function () {\n    'use strict';") || widget.endsWith("Form") || widget == "userSignIn", widget)
      assertFalse(script.contains("templateUrl: \""), widget)
      List("'ctrl'\n        }\n", "            }\n        }\n    }", "    })\n}());").foreach(missing => assertFalse(script.contains(missing), widget))
    }
    // Each view has its own controller, and a DTO drop-down follows the items that its parent assigns
    assertTrue(Generated.read(s"$app/widgets/findItemsResponseDtoView.js").contains(".controller('FindItemsResponseDtoViewController', ['$scope', function ($scope) {"))
    assertTrue(Generated.read(s"$app/widgets/labelDtoDropDown.js").contains("$scope.$watch('items', function (items) {\n            ctrl.model.items = items;"))
    // The empty option is only hidden, so a select shows it until a value is chosen
    List("colorDropDown", "findItemsDropDown", "labelDtoDropDown").foreach(widget =>
      assertTrue(Generated.read(s"$app/widgets/$widget.html").contains("<option value=\"\" ng-show=\"hasNullValue === 'true'\">"), widget))
    assertTrue(Generated.read(s"$app/widgets/findItemsDropDown.js").contains("selectedItemId: '=',\n                name: '='"))
    // Forms and drop-downs call the API service in the form in which it is written
    assertTrue(Generated.read(s"$app/widgets/findItemsDropDown.js").contains("api.findItems($scope.name, $scope, apiSuccessCallback, apiErrorCallback);"))
    val apiForm = Generated.read(s"$app/widgets/findItemsForm.js")
    assertTrue(apiForm.contains("api.findItems(this.dto.name, this.dto, successCallback, errorCallback);"))
    assertTrue(apiForm.contains("$scope.onSubmit()(responseData);"))
    assertTrue(Generated.read(s"$app/widgets/labelDtoForm.html").contains("<form name=\"labelDtoForm\" role=\"form\" novalidate ng-submit=\"ctrl.model.submit()\">"))
    // The welcome page's sign in: the inputs of the sign-in DTO, signIn, then the page's functions
    val signIn = Generated.read(s"$app/widgets/userSignIn.js")
    assertTrue(signIn.contains("api.signIn(this.dto, successCallback, errorCallback);"))
    assertTrue(signIn.contains("$scope.onSignInSuccess()(responseData);"))
    assertTrue(signIn.contains("$scope.onSignInError()(responseData);"))
    assertTrue(Generated.read(s"$app/widgets/userSignIn.html").contains("name=\"password\" ng-model=\"ctrl.model.dto.password\""))
    assertTrue(Generated.read(s"$app/pages/welcomeController.js").contains("$scope.signInError = function (data) {"))
    assertNotNull(javax.imageio.ImageIO.read(new java.io.File(s"$app/images/angularjs.png")))
    assertTrue(Generated.read(s"$app/widgets/labelDtoForm.html").contains("<input type=\"number\" id=\"id\" class=\"form-control\" name=\"id\""))
    assertTrue(Generated.read(s"$app/utils/translations.js").contains("COLORDROPDOWN_RED: 'Red',"))
    // The sandbox page that index.html and app.js point to holds every component
    assertTrue(index.contains("<script src=\"pages/controlsSandBoxController.js\"></script>"))
    assertTrue(Generated.read(s"$app/pages/controlsSandBoxController.js").contains(".controller('ControlsSandBoxController'"))
    assertTrue(Generated.read(s"$app/pages/controlsSandBox.html").contains("<label-dto-drop-down></label-dto-drop-down>"))
  }
}
