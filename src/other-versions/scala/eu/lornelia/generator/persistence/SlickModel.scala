package eu.lornelia.generator.persistence

/**
  * Slick model
  *
  * @param name model name
  */
case class SlickModel(name: String) extends PersistenceModel {
  /**
   * Table name is the model name plus "s", e.g. "User" gives "Users".
   */
  override def tableName: String = s"${name}s"

  override def parentClass: Option[String] = None
}
