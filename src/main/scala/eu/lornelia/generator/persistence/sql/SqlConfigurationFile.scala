/*
 * Wraps an SqlConfiguration as a Scala source file, importing the c3p0, Liquibase and Slick names
 * its body uses and taking its name and package from it.
 */
package eu.lornelia.generator.persistence.sql

import eu.lornelia.generator.{Project, ScalaFile}

case class SqlConfigurationFile(sqlConfiguration: SqlConfiguration) extends ScalaFile {

  val project: Project = sqlConfiguration.slickPersistence.project

  importt("com.mchange.v2.c3p0.ComboPooledDataSource")
  importt("liquibase.Liquibase")
  importt("liquibase.database.DatabaseFactory")
  importt("liquibase.database.jvm.JdbcConnection")
  importt("liquibase.resource.ClassLoaderResourceAccessor")
  importt("scala.slick.jdbc.JdbcBackend._")

  declaration(sqlConfiguration)

  override def name: String = sqlConfiguration.name

  /**
   * SqlConfiguration always passes Some as its package.
   */
  override def packagee: String = sqlConfiguration.packagee.get
}
