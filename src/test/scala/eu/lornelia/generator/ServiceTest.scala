/*
 * Checks that generate writes a service per model, SQL and NoSQL alike, each with its store's
 * session type, and an Errors file with one object per declared error whose class follows the
 * error's type. Errors are declared through the project's shortcut methods or through
 * serviceLayer.error with an ErrorType. Each service is built from its model's DAO in
 * ServiceConfiguration.
 */
package eu.lornelia.generator

import eu.lornelia.generator.service.ErrorType
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ServiceTest {

  @Test
  def generateWritesOneServicePerModelAndTheErrors(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val item = project.sqlModel("Item")
    item.long("id").primaryKey
    item.text("name")
    // A NoSQL model gets a service too, taking a CassandraSession.
    project.noSqlModel("Review").uuid("id").primaryKey
    project.badRequestError("ITEM_IS_SOLD_OUT")
    project.dataConstraintError("ITEM_IS_RESERVED")
    project.unauthorizedError("NOT_THE_OWNER")
    project.serviceLayer.error("MAIL_IS_DOWN", ErrorType.INTERNAL_ERROR)
    project.generate()

    val service = "src/main/scala/eu/lornelia/shop/service"
    val itemService = Generated.read(s"$service/ItemService.scala")
    assertTrue(itemService.contains("class ItemService(val itemDao: ItemDao) extends Logging"))
    assertTrue(itemService.contains("def save(item: Item)(implicit session: SlickSession): Unit"))
    assertTrue(itemService.contains("logger.trace("))
    assertTrue(Generated.read(s"$service/ReviewService.scala").contains("def delete(review: Review)(implicit session: CassandraSession): Unit"))

    // Each error object carries its name as its code and extends the exception class of its type.
    val errors = Generated.read(s"$service/Errors.scala")
    assertTrue(errors.contains("""object ITEM_IS_SOLD_OUT extends BadRequestException("ITEM_IS_SOLD_OUT")"""))
    assertTrue(errors.contains("""object ITEM_IS_RESERVED extends DataConstraintException("ITEM_IS_RESERVED")"""))
    assertTrue(errors.contains("""object NOT_THE_OWNER extends UnauthorizedException("NOT_THE_OWNER")"""))
    assertTrue(errors.contains("""object MAIL_IS_DOWN extends InternalErrorException("MAIL_IS_DOWN")"""))
    assertTrue(Generated.read("src/main/scala/eu/lornelia/shop/util/Exceptions.scala").contains("case class InternalErrorException(code: String) extends ErrorException"))

    val configuration = Generated.read(s"$service/ServiceConfiguration.scala")
    // Each service is built lazily from its model's DAO.
    assertTrue(configuration.contains("lazy val itemService: ItemService = new ItemService(itemDao)"))
    assertTrue(configuration.contains("lazy val reviewService: ReviewService = new ReviewService(reviewDao)"))
  }
}
