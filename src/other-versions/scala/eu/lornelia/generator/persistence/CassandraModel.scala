package eu.lornelia.generator.persistence

/**
  * Cassandra persistence model
  *
  * @param name Name of the entity in cassandra
  */
case class CassandraModel(name: String) extends PersistenceModel {
  /**
   * Appends a plain "s", so name "user" gives table "users".
   */
  def tableName: String = s"${name}s"
  def parentClass: Option[String] = None
}
