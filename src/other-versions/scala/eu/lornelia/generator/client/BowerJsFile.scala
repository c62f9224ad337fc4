/*
 * Builds the bower.json manifest for the web client, taking only the project name from the model
 * and writing every dependency and dev dependency version as fixed text.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator.ProjectModel
import eu.lornelia.util.File

class BowerJsFile(projectModel: ProjectModel) extends File {
  override def path: String = "src/main/webapp/app/bower.json"

  override def content: String =
    // stripMargin drops each line's leading whitespace up to and including the bar, so the spaces
    // after the bar become the JSON indentation.
    s"""{
       |   "name": "${projectModel.projectName}",
       |   "version": "0.0.0",
       |   "dependencies": {
       |     "angular": "1.2.23",
       |     "json3": "~3.2.6",
       |     "es5-shim": "~4.0.0",
       |     "angular-resource": "1.2.23",
       |     "angular-cookies": "1.2.23",
       |     "angular-sanitize": "1.2.23",
       |     "angular-route": "1.2.23",
       |     "angular-animate": "1.2.23",
       |     "angular-ui-router": "0.2.10",
       |     "angular-translate": "2.1.0",
       |     "angular-bootstrap": "0.11.0",
       |     "angular-material": "0.0.2"
       |   },
       |   "devDependencies": {
       |     "angular-mocks": "1.2.23",
       |     "angular-scenario": "1.2.23",
       |     "karma-jasmine": "~0.1.0",
       |     "less": "1.7.0"
       |   }
       |}""".stripMargin
}
