package eu.lornelia.generator.client

import eu.lornelia.generator.api.{ApiMethod, DTO, Rest, RestType}
import eu.lornelia.generator.{EnumerationTypeDeclaration, Property}
import eu.lornelia.util.StringUtil

/**
 * Represents drop down html web client component.
 */
trait DropDown extends UIComponent

/**
 * Represents html web client component `select` for drop down. Uses constant values from
 * [[eu.lornelia.generator.EnumerationTypeDeclaration]] a data source to fill drop down.
 * @param enum
 *   Enumeration type declaration from which values will be loaded into select element.
 * @param customName
 *   Optional component name, if not set default will be used, which is generated from enum values declaration name.
 */
case class EnumDropDown(enum: EnumerationTypeDeclaration, customName: Option[String] = None) extends DropDown {
  /**
   * The name is also the directive name and the template path widgets/<name>.html, and its
   * capitalized form names the controller.
   */
  val name = customName.getOrElse(s"${StringUtil.decapitalize(enum.name)}DropDown")
  /**
   * Also emitted as the JS default empty-item key, so "Select one" shows when no
   * nullValueLocalizationKey is given.
   */
  val selectOneKey = s"${name.toUpperCase}_SELECT_ONE"
  /**
   * Keys must match config.itemLocalizationKeyPrefix in the generated JS, which is the same
   * upper-cased name plus '_'. Example: name roleDropDown with value SUPER_ADMIN gives key
   * ROLEDROPDOWN_SUPER_ADMIN with text "Super admin". The select-one entry is added after toMap,
   * so it wins if a value is itself named SELECT_ONE.
   */
  val translatable: Map[String, String] = enum.values.map(value =>
    s"${name.toUpperCase}_${value.name}" -> value.name.toLowerCase.capitalize.replace('_', ' ')).toMap + (selectOneKey -> "Select one")
}

/**
 * Represents html file for enum drop down html element.
 * @param webClient
 *   Parent web client.
 * @param component
 *   Enum drop down which html content will be generated.
 */
case class EnumDropDownHtmlFile(webClient: WebClient, component: EnumDropDown) extends WebClientComponentHtmlFile {
  /**
   * {{...}} passes through as an Angular expression, since only $ triggers Scala interpolation.
   * Each option shows its translated per-value key, and the empty option appears only when
   * hasNullValue is 'true'.
   */
  override def content: String =
    s"""<select name="{{name}}" class="form-control" ng-required="required === 'true'" ng-model="ctrl.model.selectedItem"
       |        data-ng-options="ctrl.model.getDisplayValueKey(item) | translate for item in ctrl.model.items" ng-disabled="disabled === 'true'">
       |    <option value="" ng-show="hasNullValue === 'true'">{{nullValueLocalizationKey | translate}}</option>
       |</select>""".stripMargin
}

/**
 * Represents js file for enum drop down html element.
 * @param webClient
 *   Parent web client.
 * @param component
 *   Enum drop down which js content will be generated.
 */
case class EnumDropDownJsFile(webClient: WebClient, component: EnumDropDown) extends WebClientComponentJsFile {
  override def content: String = {
    // Renders the value names as a JS array literal. Example: values A and B give ['A', 'B'], and
    // an enum with no values gives [].
    val items = component.enum.values.map(value => s"'${value.name}'").mkString("[", ", ", "]")
    // Inside these s-interpolated strings $$ emits one literal $, so $$scope and $$watch come out
    // as AngularJS $scope and $watch. A single $ would be read as Scala interpolation. The two
    // generated watches copy the selection both ways between ctrl.model.selectedItem and the
    // isolated selectedItem binding. The newValue != oldValue check skips each watch's first call,
    // where both values are equal, and undefined is stored as null. The compile step turns a bare
    // attribute, which arrives as '', into 'true', because the template compares these '@' strings
    // with 'true'.
    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').directive('${component.name}', ['${component.name}Config', function (config) {
       |        return {
       |            restrict: 'E',
       |            scope: {
       |                name: '@',
       |                hasNullValue: '@',
       |                nullValueLocalizationKey: '@',
       |                required: '@',
       |                disabled: '@',
       |                selectedItem: '='
       |            },
       |            templateUrl: 'widgets/${component.name}.html',
       |            controller: '${component.name.capitalize}Controller',
       |            controllerAs: 'ctrl',
       |            compile: function (element, attrs) {
       |                if (attrs.required === '') {
       |                    attrs.required = 'true';
       |                }
       |                if (attrs.hasNullValue === '') {
       |                    attrs.hasNullValue = 'true';
       |                }
       |                if (!attrs.nullValueLocalizationKey || attrs.nullValueLocalizationKey === '') {
       |                    attrs.nullValueLocalizationKey = config.defaultEmptyItemLocalizationKey;
       |                }
       |            }
       |        };
       |    }]).constant('${component.name}Config', {
       |        itemLocalizationKeyPrefix: '${component.name.toUpperCase}_',
       |        defaultEmptyItemLocalizationKey: '${component.selectOneKey}'
       |    }).controller('${component.name.capitalize}Controller', ['$$scope', '${component.name}Config', function ($$scope, config) {
       |        this.model = {
       |            selectedItem: $$scope.selectedItem,
       |            items: ${items},
       |            getDisplayValueKey: function (item) {
       |                return config.itemLocalizationKeyPrefix + item;
       |            }
       |        };
       |
       |        $$scope.$$watch('ctrl.model.selectedItem', function (newValue, oldValue) {
       |            if (newValue != oldValue) {
       |                $$scope.selectedItem = !angular.isDefined(newValue) || newValue === null ? null : newValue;
       |            }
       |        });
       |
       |        $$scope.$$watch('selectedItem', function (newValue, oldValue) {
       |            if (newValue != oldValue) {
       |                $$scope.ctrl.model.selectedItem = newValue;
       |            }
       |        });
       |
       |    }]);
       |})();""".stripMargin
  }
}

/**
 * Represents html web client component `select` for drop down. Uses [[eu.lornelia.generator.api.Rest]] a data source to fill drop down.
 * @param rest
 *   Data source for this drop down.
 * @param customName
 *   Optional component name, if not set default will be used, which is generated from [[eu.lornelia.generator.api.Rest]] method name.
 * @param idProperty
 *   [[eu.lornelia.generator.Property]] which represents identity of `select` values.
 * @param displayProperty
 *   [[eu.lornelia.generator.Property]] which represents display value of `select` values.
 */
case class ApiDropDown(rest: Rest, idProperty: Property, displayProperty: Property, customName: Option[String] = None) extends DropDown {
  /**
   * The default name reuses the REST method name, which the generated JS also calls as api.<name>.
   */
  val name = customName.getOrElse(s"${rest.method.name}DropDown")
  /**
   * No translation keys: option labels come straight from each loaded item's display property.
   */
  val translatable: Map[String, String] = Map.empty
}

/**
 * Represents html file for api drop down html element.
 * @param webClient
 *   Parent web client.
 * @param component
 *   Api drop down which html content will be generated.
 */
case class ApiDropDownHtmlFile(webClient: WebClient, component: ApiDropDown) extends WebClientComponentHtmlFile {
  override def content: String =
    // The "item.<id> as item.<display>" form stores only the id value in selectedItemId, not the
    // whole item. The select stays disabled until either api callback clears isLoading.
    s"""<div class="form-horizontal">
     |    <select name="{{name}}" class="form-control" ng-required="required === 'true'" ng-model="selectedItemId"
     |            data-ng-options="item.${component.idProperty.name} as item.${component.displayProperty.name} for item in ctrl.model.items" ng-disabled="ctrl.model.isLoading">
     |        <option value="" ng-show="hasNullValue === 'true'">{{nullValueLocalizationKey | translate}}</option>
     |    </select>
     |    <div ng-if="ctrl.model.isLoading" class="glyphicon glyphicon-download"></div>
     |</div>""".stripMargin
}

/**
 * Represents js file for api drop down html element.
 * @param webClient
 *   Parent web client.
 * @param component
 *   Api drop down which js content will be generated.
 */
case class ApiDropDownJsFile(webClient: WebClient, component: ApiDropDown) extends WebClientComponentJsFile {

  /**
   * Lists the parameters passed by the generated call, and their order is the argument order. For
   * GET and DELETE a DTO-typed parameter is replaced by that DTO's own properties, and other
   * parameters are kept. POST and PUT keep the parameters unchanged. api.rest must be defined,
   * since Option.get throws on None.
   */
  def functionProperties(api: ApiMethod): List[Property] = {
    val methodProperties = directProperties(api)
    api.rest.get.restType match {
      case RestType.GET | RestType.DELETE =>
        methodProperties.flatMap(property => {
          property.typee.declaration match {
            case dto: DTO => dto.properties
            case _ => List(property)
          }
        })
      case RestType.POST | RestType.PUT => methodProperties
    }
  }

  /**
   * Drops implicit parameters and the authentication code parameter, keeping the rest in
   * declaration order.
   */
  def directProperties(api: ApiMethod): List[Property] = {
    api.properties.filterNot(property => property.isImplicit).filterNot(property => property.name == Property.AUTHENTICATION_CODE)
  }

  override def content: String = {

    val scopeProperties = {
      val properties = functionProperties(component.rest.method).map(property => s"${property.name}: '='")
      // Each entry starts with a comma, a newline and the template's indentation, so it appends to
      // the selectedItemId binding. Example: properties id and page give ",\n                id:
      // '=',\n                page: '='". With no properties nothing is added and no stray comma
      // appears.
      if(properties.isEmpty) "" else properties.mkString(",\n                ", ",\n                ", "")
    }

    val callProperties = {
      // The service's form: each query value from the scope, then the request object where it
      // takes one (the scope, or the DTO that the scope holds for POST and PUT).
      val requestObject = component.rest.requestDto.map(dto => functionProperties(component.rest.method).find(_.typee.declaration == dto).fold("$scope")(property => s"$$scope.${property.name}"))
      val properties = component.rest.queryProperties.map(property => s"$$scope.${property.name}") ::: requestObject.toList
      // The trailing ", " separates the last value from apiSuccessCallback. Example: id and page
      // give "$scope.id, $scope.page, ". With none the call becomes api.<method>(apiSuccessCallback,
      // apiErrorCallback).
      if(properties.isEmpty) "" else properties.mkString("", ", ", ", ")
    }

    // Unlike the enum version, only an empty nullValueLocalizationKey is replaced, with the fixed
    // key 'SELECT_ONE'; an absent attribute stays unset.
    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').directive('${component.name}', function () {
       |        return {
       |            restrict: 'E',
       |            scope: {
       |                name: '@',
       |                hasNullValue: '@',
       |                nullValueLocalizationKey: '@',
       |                required: '@',
       |                selectedItemId: '='$scopeProperties
       |            },
       |            templateUrl: 'widgets/${component.name}.html',
       |            controller: '${component.name.capitalize}Controller',
       |            controllerAs: 'ctrl',
       |            compile: function (element, attrs) {
       |                if (attrs.required === '') {
       |                    attrs.required = 'true';
       |                }
       |                if (attrs.hasNullValue === '') {
       |                    attrs.hasNullValue = 'true';
       |                }
       |                if (attrs.nullValueLocalizationKey === '') {
       |                    attrs.nullValueLocalizationKey = 'SELECT_ONE';
       |                }
       |            }
       |        };
       |    }).controller('${component.name.capitalize}Controller', ['$$scope', 'api', function ($$scope, api) {
       |        var ctrl = this;
       |
       |        this.model = {
       |            items: [],
       |            isLoading: true
       |        };
       |
       |        function apiSuccessCallback (response) {
       |            ctrl.model.items = response;
       |            ctrl.model.isLoading = false;
       |        }
       |
       |        function apiErrorCallback (response) {
       |            ctrl.model.isLoading = false;
       |            //TODO Handle error response
       |        }
       |
       |        api.${component.rest.method.name}(${callProperties}apiSuccessCallback, apiErrorCallback);
       |    }]);
       |})();""".stripMargin
  }
}

/**
 * Represents html web client component `select` for drop down. Uses [[Array]] a data source to fill drop down.
 * @param dto
 *   Data source for this drop down. Only array of this type can be used as items in the drop down.
 * @param customName
 *   Optional component name, if not set default will be used, which is generated from [[eu.lornelia.generator.api.DTO]] name.
 * @param idProperty
 *   [[eu.lornelia.generator.Property]] which represents identity of `select` values.
 * @param displayProperty
 *   [[eu.lornelia.generator.Property]] which represents display value of `select` values.
 */
case class DtoDropDown(dto: DTO, idProperty: Property, displayProperty: Property, customName: Option[String] = None) extends DropDown {
  val name = customName.getOrElse(s"${StringUtil.decapitalize(dto.name)}DropDown")
  /**
   * No translation keys: labels come from the display property of the items bound by the parent.
   */
  val translatable: Map[String, String] = Map.empty
}

/**
 * Represents html file for dto drop down html element.
 * @param webClient
 *   Parent web client.
 * @param component
 *   Dto drop down which html content will be generated.
 */
case class DtoDropDownHtmlFile(webClient: WebClient, component: DtoDropDown) extends WebClientComponentHtmlFile {
  override def content: String =
    s"""<div class="form-horizontal">
     |    <select name="{{name}}" class="form-control" ng-required="required === 'true'" ng-model="selectedItemId"
     |            data-ng-options="item.${component.idProperty.name} as item.${component.displayProperty.name} for item in ctrl.model.items" ng-disabled="ctrl.model.isLoading">
     |        <option value="" ng-show="hasNullValue === 'true'">{{nullValueLocalizationKey | translate}}</option>
     |    </select>
     |</div>""".stripMargin
}

/**
 * Represents js file for dto drop down html element.
 * @param webClient
 *   Parent web client.
 * @param component
 *   Dto drop down which js content will be generated.
 */
case class DtoDropDownJsFile(webClient: WebClient, component: DtoDropDown) extends WebClientComponentJsFile {

    def functionProperties(api: ApiMethod): List[Property] = {
        val methodProperties = directProperties(api)
        api.rest.get.restType match {
            case RestType.GET | RestType.DELETE =>
                methodProperties.flatMap(property => {
                    property.typee.declaration match {
                        case dto: DTO => dto.properties
                        case _ => List(property)
                    }
                })
            case RestType.POST | RestType.PUT => methodProperties
        }
    }

    def directProperties(api: ApiMethod): List[Property] = {
        api.properties.filterNot(property => property.isImplicit).filterNot(property => property.name == Property.AUTHENTICATION_CODE)
    }

    override def content: String = {
        // The controller watches $scope.items, so an array that the parent assigns later reaches
        // ctrl.model.items too.
        s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').directive('${component.name}', function () {
       |        return {
       |            restrict: 'E',
       |            scope: {
       |                name: '@',
       |                hasNullValue: '@',
       |                nullValueLocalizationKey: '@',
       |                required: '@',
       |                selectedItemId: '=',
       |                items: '='
       |            },
       |            templateUrl: 'widgets/${component.name}.html',
       |            controller: '${component.name.capitalize}Controller',
       |            controllerAs: 'ctrl',
       |            compile: function (element, attrs) {
       |                if (attrs.required === '') {
       |                    attrs.required = 'true';
       |                }
       |                if (attrs.hasNullValue === '') {
       |                    attrs.hasNullValue = 'true';
       |                }
       |                if (attrs.nullValueLocalizationKey === '') {
       |                    attrs.nullValueLocalizationKey = 'SELECT_ONE';
       |                }
       |            }
       |        };
       |    }).controller('${component.name.capitalize}Controller', ['$$scope', 'api', function ($$scope, api) {
       |        var ctrl = this;
       |
       |        this.model = {
       |            items: $$scope.items
       |        };
       |
       |        $$scope.$$watch('items', function (items) {
       |            ctrl.model.items = items;
       |        });
       |    }]);
       |})();""".stripMargin
    }
}
