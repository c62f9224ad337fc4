/*
 * Emits a GenericCassandraDao as a Scala file in its project and package, named after the class,
 * importing the driver, ListBuffer, logging and session types its body uses.
 */
package eu.lornelia.generator.persistence.noSql

import eu.lornelia.generator.ScalaFile

case class GenericCassandraDaoFile(genericCassandraDao: GenericCassandraDao) extends ScalaFile {

  override val project = genericCassandraDao.persistence.project

  importt("com.datastax.driver.core._")
  importt(genericCassandraDao.logging)
  importt("scala.collection.mutable.ListBuffer")
  importt(CASSANDRA_SESSION)
  declaration(genericCassandraDao)

  override def name: String = genericCassandraDao.name

  override def packagee: String = genericCassandraDao.persistence.packagee
}
