/*
 * Emits Scala source for a persistence model's service layer. It declares a trait with save,
 * update and delete, each taking an implicit Slick Session. It also emits an implementation that
 * logs each call at trace level and forwards it to the model's Dao.
 */
package eu.lornelia.generator

object ServiceGenerator {

  def customServiceContent(defaultPackage: String, persistenceModel: PersistenceModel): String = {

    // The model name is spliced into every type name, so a model named Order yields OrderService,
    // OrderServiceImpl and a constructor taking OrderDao.
    val modelName = persistenceModel.name
    s"""package $defaultPackage.service
       |
       |import $defaultPackage.persistence._
       |import $defaultPackage.util.Logging
       |import scala.slick.jdbc.JdbcBackend.Session
       |
       |trait ${modelName}Service {
       |
       |  def save(entity: ${modelName})(implicit session: Session)
       |  def update(entity: ${modelName})(implicit session: Session)
       |  def delete(entity: ${modelName})(implicit session: Session)
       |
       |}
       |
       |class ${modelName}ServiceImpl(dao: ${modelName}Dao) extends ${modelName}Service with Logging {
       |
       |  def save(entity: ${modelName})(implicit session: Session) = {
       |    logger.trace(s".save(" + entity + ")")
       |    dao.save(entity)
       |  }
       |
       |  def update(entity: ${modelName})(implicit session: Session) = {
       |    logger.trace(s".update(" + entity + ")")
       |    dao.update(entity)
       |  }
       |
       |  def delete(entity: ${modelName})(implicit session: Session) = {
       |    logger.trace(s".delete(" + entity + ")")
       |    dao.delete(entity)
       |  }
       |
       |}""".stripMargin
  }

}
