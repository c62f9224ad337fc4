/*
 * Generates AngularJS form widgets, each as an HTML template and a JavaScript directive, from a
 * DTO or an API method. FormComponent derives the translation keys and their default English
 * texts, and FormHtmlFile uses the same keys in the template's labels, placeholders and validation
 * messages. The component's name is shared by the form element, the directive, the template path
 * and the controller, so the HTML and JS files match only when both come from the same component.
 * DtoFormJsFile hands the edited DTO to an onSubmit callback, while ApiFormJsFile calls the API
 * service method and forwards its response.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.api.{ApiMethod, DTO}
import eu.lornelia.generator._
import eu.lornelia.util.StringUtil

trait FormComponent extends UIComponent {
  def dto: DTO

  /**
   * The template's submit button looks up this key, and translatable gives it the default text
   * "Submit".
   */
  def submitButtonText: String = propertyTranslationKey("SUBMIT")

  /**
   * Example: a required property "email" with maxSize 50 and no minSize yields three entries: its
   * key mapped to "email", its required key mapped to "Email is required." and its maxlength key
   * mapped to "Email max size is {{maxlength}}.". The template fills the placeholder through the
   * translate filter's parameter.
   */
  def translatable: Map[String, String] = {
    // Each property yields a list of options, so two flattens drop the Nones and merge the lists;
    // in toMap a duplicate key keeps the value that comes last.
    val propertiesWithConstraints = dto.properties.map(property => List(
      Some(propertyTranslationKey(property.name) -> property.name),
      if (property.required) Some(propertyTranslationKeyRequired(property.name) -> s"${property.name.capitalize} is required.") else None,
      property.maxSize.map(maxSize => propertyTranslationKeyMaxLength(property.name) -> s"${property.name.capitalize} max size is {{maxlength}}."),
      property.minSize.map(minSize => propertyTranslationKeyMinLength(property.name) -> s"${property.name.capitalize} min size is {{minlength}}.")
    )).flatten.flatten.toMap

    // Added after the property entries, so it replaces any property entry with the same key.
    propertiesWithConstraints + (submitButtonText -> "Submit")
  }
}

case class FormHtmlFile(webClient: WebClient, component: FormComponent) extends WebClientComponentHtmlFile {

  /**
   * Only these declarations have an input type; any other one raises a MatchError during
   * rendering.
   */
  def mapToInputType(typeDeclaration: TypeDeclaration): String = typeDeclaration match {
    case TEXT => "text"
    case DATE => "date"
    case TIME => "datetime"
    case INT | LONG => "number"
  }

  override def content: String = {
    val properties = component.dto.properties.map(property => {
      // Message order is required, minlength, maxlength; the min and max messages pass the size to
      // translate for their placeholder.
      val constraints = List(
        if (property.required) Some(s"""<div ng-message="required">{{'${component.propertyTranslationKeyRequired(property.name)}' | translate}}</div>""") else None,
        property.minSize.map(minSize => s"""<div ng-message="minlength">{{'${component.propertyTranslationKeyMinLength(property.name)}' | translate:'{ minlength: $minSize }'}}</div>"""),
        property.maxSize.map(maxSize => s"""<div ng-message="maxlength">{{'${component.propertyTranslationKeyMaxLength(property.name)}' | translate:'{ maxlength: $maxSize }'}}</div>""")
      )

      // Enumeration types get the client's enum drop-down component, bound through selected-item;
      // every other type gets a plain input.
      property.typee.firstBaseType.declaration match {
        case enumDeclaration: EnumerationTypeDeclaration =>
          val enumDropDownComponent = webClient.enumDropDown(enumDeclaration)
          // The ng-messages wrapper shows only after the field is touched. The doubled dollar
          // yields a literal $error or $touched. mkString emits the wrapper even when no
          // constraint applies, leaving it empty.
          s"""<div class="form-group">
             |        <label>{{'${component.propertyTranslationKey(property.name)}' | translate}}</label>
             |        <${enumDropDownComponent.htmlComponentName} name="${property.name}" selected-item="ctrl.model.dto.${property.name}"
             |        ${if (property.required) "required" else ""}></${enumDropDownComponent.htmlComponentName}>
             |
             |${constraints.flatten.mkString(s"""        <div ng-messages="${component.name}.${property.name}.$$error" ng-if="${component.name}.${property.name}.$$touched">\n            """, "\n            ", "\n        </div>")}
             |    </div>""".stripMargin
        case baseType =>
          // With no size these are empty strings, which leave only blank spaces in the tag.
          val minAttr = property.minSize.fold("")(minSize => s"""minlength="$minSize"""")
          val maxAttr = property.maxSize.fold("")(maxSize => s"""maxlength="$maxSize"""")
          // Typing updates the model after 500 ms; blur updates it at once.
          s"""<div class="form-group">
         |        <label for="${property.name}">{{'${component.propertyTranslationKey(property.name)}' | translate}}</label>
         |        <input type="${mapToInputType(property.typee.firstBaseType.declaration)}" id="${property.name}" class="form-control" name="${property.name}" ng-model="ctrl.model.dto.${property.name}"
         |               ng-model-options="{ updateOn: 'default blur', debounce: {'default': 500, 'blur': 0 } }"
         |               placeholder="{{'${component.propertyTranslationKey(property.name)}' | translate}}"
         |               $minAttr $maxAttr ${if (property.required) "required" else ""}>
         |
         |${constraints.flatten.mkString(s"""        <div ng-messages="${component.name}.${property.name}.$$error" ng-if="${component.name}.${property.name}.$$touched">\n            """, "\n            ", "\n        </div>")}
         |    </div>""".stripMargin
      }

    })

    // The form's name must equal component.name so that the messages' name.field.$error
    // expressions resolve. novalidate leaves validation to Angular, and the button stays disabled
    // while the form is $invalid.
    s"""<form name="${component.name}" role="form" novalidate ng-submit="ctrl.model.submit()">
       |
       |    ${properties.mkString("\n    ")}
       |
       |    <button type="submit" class="btn btn-default" ng-disabled="${component.name}.$$invalid">{{'${component.submitButtonText}' | translate}}</button>
       |</form>""".stripMargin
  }

}

case class DtoForm(dto: DTO, customName: Option[String]) extends FormComponent {
  override val name: String = customName.getOrElse(s"${StringUtil.decapitalize(dto.name)}Form")
}

case class DtoFormJsFile(webClient: WebClient, component: DtoForm) extends WebClientComponentJsFile {
  override def content: String = {
    // submit is called as ctrl.model.submit(), so inside it this is the model object and this.dto
    // is the bound or default DTO that goes to onSubmit.
    s"""(function () {
       |    angular.module('${webClient.name}').directive('${component.name}', function () {
       |        return {
       |            restrict: 'E',
       |            scope: {
       |                model: '=?',
       |                onSubmit: '&'
       |            },
       |            templateUrl: 'widgets/${component.name}.html',
       |            controller: '${component.name.capitalize}Controller',
       |            controllerAs: 'ctrl'
       |        };
       |    }).constant('${component.name}Config', {
       |        defaultModel: {
       |
       |        }
       |    }).controller('${component.name.capitalize}Controller', ['$$scope', 'api', '${component.name}Config', function ($$scope, api, config) {
       |        this.model = {
       |            dto: angular.isDefined($$scope.model) ? $$scope.model : config.defaultModel,
       |            submit: submit
       |        };
       |
       |        function submit () {
       |            $$scope.onSubmit()(this.dto);
       |        };
       |    }]);
       |})();""".stripMargin

  }

}

/**
 * onSuccess names the scope function that gets the response; onError, where given, the one that
 * gets a failure's response.
 */
case class ApiForm(api: ApiMethod, customName: Option[String], onSuccess: String = "onSubmit", onError: Option[String] = None) extends FormComponent {
  override val name: String = customName.getOrElse(s"${StringUtil.decapitalize(api.name)}Form")
  /**
   * Requires an API method with a request DTO; if it has none, get throws when the form is built.
   */
  override val dto: DTO = api.requestDto.get
}

case class ApiFormJsFile(webClient: WebClient, component: ApiForm) extends WebClientComponentJsFile {
  override def content: String = {
    // Requires REST data, or get throws. Example: query properties page and size plus a request
    // object produce api.method(this.dto.page, this.dto.size, this.dto, successCallback,
    // errorCallback).
    val rest = component.api.rest.get
    // The service's form: the query values, then the request object where it takes one, then the
    // callbacks.
    val callProperties = rest.queryProperties.map(property => s"this.dto.${property.name}") ::: rest.requestDto.toList.map(_ => "this.dto")
    // Without onError the error callback is generated empty, so failed calls leave the form
    // unchanged.
    s"""(function () {
       |    angular.module('${webClient.name}').directive('${component.name}', function () {
       |        return {
       |            restrict: 'E',
       |            scope: {
       |                model: '=?',
       |                ${component.onSuccess}: '&'${component.onError.fold("")(onError => s",\n                $onError: '&'")}
       |            },
       |            templateUrl: 'widgets/${component.name}.html',
       |            controller: '${component.name.capitalize}Controller',
       |            controllerAs: 'ctrl'
       |        };
       |    }).constant('${component.name}Config', {
       |        defaultModel: {
       |
       |        }
       |    }).controller('${component.name.capitalize}Controller', ['$$scope', 'api', '${component.name}Config', function ($$scope, api, config) {
       |        this.model = {
       |            dto: angular.isDefined($$scope.model) ? $$scope.model : config.defaultModel,
       |            submit: submit
       |        };
       |
       |        function submit () {
       |            api.${component.api.name}(${(callProperties ::: List("successCallback", "errorCallback")).mkString(", ")});
       |        };
       |
       |        function successCallback(responseData) {
       |            $$scope.${component.onSuccess}()(responseData);
       |        };
       |
       |        function errorCallback(responseData) {
       |            ${component.onError.fold("//TODO display errors on form")(onError => s"$$scope.$onError()(responseData);")}
       |        };
       |    }]);
       |})();""".stripMargin
  }
}
