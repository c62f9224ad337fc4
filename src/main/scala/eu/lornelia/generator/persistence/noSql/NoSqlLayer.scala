/*
 * Writes the generated NoSQL persistence sources in order: the generic Cassandra DAO file first,
 * then one file per model DAO, then the configuration file.
 */
package eu.lornelia.generator.persistence.noSql

import eu.lornelia.generator.Project
import eu.lornelia.generator.persistence.{PersistenceLayer, PersistenceType}
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.FileUtil

case class NoSqlLayer(project: Project, logging: Logging) extends PersistenceLayer {
  override val persistenceType: PersistenceType.Value = PersistenceType.NOSQL
  /**
   * Both helpers receive this layer while it is still being constructed.
   */
  val genericDao = GenericCassandraDao(this, logging)
  val configuration = NoSqlConfiguration(this, logging)
  override def generate(): Unit = {
    FileUtil.printToFile(GenericCassandraDaoFile(genericDao))
    for {
      dao <- models.map(_.dao)
    } {
      val generatedContent = CassandraGenerator.daoContent(dao)
      // The file is created at the DAO's path, then filled with the content generated for that
      // DAO.
      val generatedFile = FileUtil.createFile(CassandraGenerator.daoPath(dao))
      FileUtil.printToFile(generatedFile, generatedContent)
    }

    FileUtil.printToFile(NoSqlConfigurationFile(configuration))
  }
}
