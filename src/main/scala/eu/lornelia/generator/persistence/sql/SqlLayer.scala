package eu.lornelia.generator.persistence.sql

import eu.lornelia.generator.SimpleClass
import eu.lornelia.generator.Project
import eu.lornelia.generator.persistence._
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.FileUtil

/**
  * Contains SQL type class representations.
  */
object BLOB extends SimpleClass("Blob", packagee = Some("java.sql"))

object TIME_SQL extends SimpleClass("Timestamp", packagee = Some("java.sql"))

object DATE_SQL extends SimpleClass("Date", packagee = Some("java.sql"))

/**
  * Contains type class representations related to Slick's Session and Database.
  */
object SLICK_SESSION extends SimpleClass(name = "SlickSession", packagee = Some("scala.slick.jdbc.JdbcBackend")) {
  /**
   * Imports Session under the alias SlickSession, giving "scala.slick.jdbc.JdbcBackend.{Session =>
   * SlickSession}"; with no package there is no import.
   */
  override val importt = packagee.map(p => s"$p.{Session => $name}")
}

object SLICK_DB extends SimpleClass("Database", packagee = Some("scala.slick.jdbc.JdbcBackend"))

/**
  * Defines a persistence layer that will be generated for the defined database schema. This layer uses SQL
  * as the persistence technology.
  *
  * @param project contains project name, path and features to be generated
  */
case class SqlLayer(project: Project, logging: Logging) extends PersistenceLayer {

  // Generates the SQL persistence layer files
  override def generate(): Unit = {
    // Generate Slick DAO classes for every model
    FileUtil.printToFile(GenericSlickDaoFile(genericDao))
    // Writes one DAO file per model, at the path SlickGenerator derives from that DAO.
    models.map(_.dao).foreach {
      slickDao => {
        val generatedContent = SlickGenerator.daoContent(slickDao)
        val generatedFile = FileUtil.createFile(SlickGenerator.daoPath(slickDao))
        FileUtil.printToFile(generatedFile, generatedContent)
      }
    }
    // The changelog is built from the whole layer rather than from a single model.
    FileUtil.printToFile(new LiquibaseChangeLogFile(this))
    // Creates the c3p0 file
    FileUtil.printToFile(new C3p0File(this))
    // Creates the SQL configuration file
    FileUtil.printToFile(SqlConfigurationFile(configuration))
  }

  val persistenceType: PersistenceType.Value = PersistenceType.SQL
  /**
   * These vals are set in declaration order during construction, so generate() can only see them
   * once they are set.
   */
  val configuration = SqlConfiguration(this)
  val genericDao = GenericSlickDao(this, logging)
}
