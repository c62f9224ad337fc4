/*
 * Builds a project with SQL models Item and Owner, where Item references Owner, plus an ItemApi
 * with a crud, a find, a paged find and a custom method. It then runs generate() and checks the
 * written API sources for expected signatures, DTOs and assignments.
 */
package eu.lornelia.generator

import eu.lornelia.generator.api.CrudProperty
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ApiTest {

  @Test
  def generateWritesApiMethodsWithTheirDtos(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val owner = project.sqlModel("Owner")
    val ownerId = owner.long("id").primaryKey
    val ownerName = owner.text("name")
    val item = project.sqlModel("Item")
    val itemId = item.long("id").primaryKey
    val name = item.text("name")
    val note = item.text("note").optional
    val stock = item.int("stock").optional
    val price = item.double("price")
    val ownerRef = item.reference("owner", ownerId)
    val api = project.api("ItemApi")
    // The flags decide which DTO carries each property. noUpdate keeps note and stock out of the
    // update DTO, noOverview keeps price and ownerName out of the response DTO, and noSave plus
    // defaultSave keep ownerName and price out of the save DTO.
    api.crud("item", item, List(new CrudProperty("name", name), new CrudProperty("note", note).optionalSave.noUpdate,
      new CrudProperty("stock", stock).mandatorySave.noUpdate, new CrudProperty("price", price).defaultSave(DoubleValue(1.5)).noOverview,
      new CrudProperty("ownerName", ownerRef, ownerName).noSave.noOverview))
    api.find("namedItems", item.query.like("name", name).response("id", itemId))
    api.pagedFind("pagedItems", item.query.response("name", name).leftJoin(ownerRef, owner.query.response("ownerName", ownerName)))
    val statistics = api.dto("StatisticsDto")
    statistics.int("count")
    api.custom("statistics", statistics).slickSession
    project.generate()

    val scala = "src/main/scala/eu/lornelia/shop/api"
    val itemApi = Generated.read(s"$scala/ItemApi.scala")
    // The constructor takes the DAO and service of every model in the project, Owner's included.
    assertTrue(itemApi.contains("class ItemApi(val itemDao: ItemDao, val ownerDao: OwnerDao, val itemService: ItemService, val ownerService: OwnerService) extends Logging"))
    assertTrue(itemApi.contains("def getItem(requestDto: GetItemDto)(implicit slickSession: SlickSession): GetItemResponseDto"))
    assertTrue(itemApi.contains("def saveItem(saveDto: SaveItemDto)(implicit slickSession: SlickSession): Try[GetItemResponseDto]"))
    assertTrue(itemApi.contains("def deleteItem(deleteDto: GetItemDto)(implicit slickSession: SlickSession): Try[Unit]"))
    // note is optional twice over: the outer Option lets the request omit it, and the inner one
    // matches the optional column.
    assertTrue(itemApi.contains("case class SaveItemDto(name: String, note: Option[Option[String]], stock: Int)"))
    assertTrue(itemApi.contains("case class UpdateItemDto(id: Long, name: String, price: Double, ownerName: String)"))
    assertTrue(itemApi.contains("case class GetItemResponseDto(id: Long, name: String, note: Option[String], stock: Option[Int])"))
    // Optional, mandatory and defaulted crud properties each reach the model their own way
    assertTrue(itemApi.contains("saveDto.note.foreach(value => entity.note = value)"))
    // stock is mandatory on save, so the required value is wrapped in Some to fit its optional
    // column.
    assertTrue(itemApi.contains("entity.stock = Some(saveDto.stock)"))
    // The default given through defaultSave is written straight into the entity.
    assertTrue(itemApi.contains("entity.price = 1.5"))
    assertTrue(itemApi.contains("entity.name = updateDto.name"))
    // A referenced entity is updated through the reference of the entity loaded by the request's id
    assertTrue(itemApi.contains("val entity: Item = itemDao.getById(updateDto.id)\n\n      val owner: Owner = entity.owner\n\n      owner.name = updateDto.ownerName"))
    assertTrue(itemApi.contains("val result: List[Item] = itemDao.findByName(requestDto.name)"))
    // A LEFT-joined table is optional, and so are the fields taken from it
    assertTrue(itemApi.contains("case class PagedItemsResponseDto(name: String, ownerName: Option[String])"))
    assertTrue(itemApi.contains("result.map(r => new PagedItemsResponseDto(r._1.name, r._2.map(_.name))),"))
    assertTrue(itemApi.contains("def statistics()(implicit slickSession: SlickSession): StatisticsDto"))
    assertTrue(itemApi.contains("case class StatisticsDto(count: Int)"))
    // The API is wired from the configuration's DAO and service vals, in the same order as its
    // constructor.
    assertTrue(Generated.read(s"$scala/ApiConfiguration.scala").contains("lazy val itemApi: ItemApi = new ItemApi(itemDao, ownerDao, itemService, ownerService)"))
    // SearchResultDto is the generic container the paged find returns.
    assertTrue(Generated.read(s"$scala/SearchResultDto.scala").contains("case class SearchResultDto[T](results: List[T], totalCount: Int)"))
  }
}
