/*
 * Produces the generated project's PersistenceConfiguration Scala source in a persistence
 * subpackage under the project's default path and package.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic.ScalaFile

class PersistenceConfigurationGeneratorFile(projectModel: ProjectModel, persistenceConfiguration: PersistenceConfiguration) extends ScalaFile {
  override def path: String = s"src/main/scala/${projectModel.defaultFilePath}/persistence/PersistenceConfiguration.scala"

  override def packagee: String = s"${projectModel.defaultPackage}.persistence"

  // Runs in the constructor, so the configuration is declared as soon as the file object exists.
  declaration(persistenceConfiguration)
}
