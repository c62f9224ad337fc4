/*
 * Renders app/utils/translations.js, which registers the English table on the app module and makes
 * English the preferred language.
 */
package eu.lornelia.generator.client

/**
  * Creates a translations.js file with all the translations
  */
case class TranslationsJsFile(webClient: WebClient) extends WebClientFile {

  override def urlPath: String = s"app/utils/translations.js"

  override def content: String = {

    // Flattens each component's translatable map, in registration order, into key: 'value' lines
    // joined so that each lines up under WELCOME. For example, the pair ("USER_NAME", "Name")
    // becomes USER_NAME: 'Name'.
    val entries = webClient.uiComponents.map(_.translatable).flatten.map(translation ⇒ s"${translation._1}: '${translation._2}'").mkString(",\n            ")

    s"""(function () {
       |    'use strict';
       |
       |    angular.module('${webClient.name}').config(function ($$translateProvider) {
       |        $$translateProvider.translations('en', {
       |            WELCOME: 'Welcome to DRY Generator',
       |            $entries
       |        });
       |        $$translateProvider.preferredLanguage('en');
       |    });
       |})();""".stripMargin
  }
}
