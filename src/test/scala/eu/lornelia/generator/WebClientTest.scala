package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class WebClientTest {

  @Test
  def generateWritesTheAngularClientWithEachComponent(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val color = project.enumeration("Color")
    color.values("RED", "GREEN")
    val item = project.sqlModel("Item")
    val itemId = item.long("id").primaryKey
    val name = item.text("name")
    val api = project.api("ItemApi")
    val findItems = api.find("findItems", item.query.optionalLike("name", name).response("id", itemId).response("name", name))
      .restGet("items")
    val label = api.dto("LabelDto")
    label.long("id")
    label.text("text")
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
    assertTrue(Generated.read(s"$app/services/apiService.js").contains("this.findItems = function (name, model, successCallback, errorCallback) {"))
    val index = Generated.read(s"$app/index.html")
    List("colorDropDown", "findItemsDropDown", "labelDtoDropDown", "findItemsResponseDtoView", "findItemsResponseDtoListView",
      "labelDtoForm", "findItemsForm").foreach { widget =>
      assertTrue(index.contains(s"""<script src="widgets/$widget.js"></script>"""), widget)
      assertTrue(Generated.read(s"$app/widgets/$widget.js").contains(s"directive('$widget'"), widget)
      assertFalse(Generated.read(s"$app/widgets/$widget.html").isEmpty, widget)
    }
    assertTrue(Generated.read(s"$app/widgets/findItemsDropDown.js").contains("selectedItemId: '=',\n                name: '='"))
    assertTrue(Generated.read(s"$app/widgets/labelDtoForm.html").contains("<input type=\"number\" id=\"id\" class=\"form-control\" name=\"id\""))
    assertTrue(Generated.read(s"$app/utils/translations.js").contains("COLORDROPDOWN_RED: 'Red',"))
    // The sandbox page that index.html and app.js point to holds every component
    assertTrue(index.contains("<script src=\"pages/controlsSandBoxController.js\"></script>"))
    assertTrue(Generated.read(s"$app/pages/controlsSandBoxController.js").contains(".controller('ControlsSandBoxController'"))
    assertTrue(Generated.read(s"$app/pages/controlsSandBox.html").contains("<label-dto-drop-down></label-dto-drop-down>"))
  }
}
