/*
 * Builds the output path and the Scala source text of a PersistenceConfiguration trait for the
 * generated project. The trait mixes in one configuration trait for each storage kind that has
 * models: Slick first, then Cassandra.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.ProjectModel

import scala.collection.mutable.ListBuffer

object PersistenceConfigurationGenerator {

  def configurationPath(projectModel: ProjectModel) = {
    s"src/main/scala/${projectModel.defaultFilePath}/persistence/PersistenceConfiguration.scala"
  }

  def configurationContent(projectModel: ProjectModel) = {
    val configurations = new ListBuffer[String]

    if (projectModel.slickModels.nonEmpty) {
      configurations += "SlickPersistenceConfiguration"
    }

    if (projectModel.cassandraModels.nonEmpty) {
      configurations += "CassandraPersistenceConfiguration"
    }

    // With both kinds present, this yields " extends SlickPersistenceConfiguration with
    // CassandraPersistenceConfiguration". With neither, the trait gets no extends clause.
    val extension = if (configurations.nonEmpty) {
      configurations.mkString(" extends ", " with ", "")
    } else ""

    (s"package ${projectModel.defaultPackage}.persistence" +
      "\n\n" +
      s"trait PersistenceConfiguration$extension{" +
      "\n\n}").stripMargin

  }
}
