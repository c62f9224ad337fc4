/*
 * Checks the REST layer for APIs: the HttpApi routes written for CRUD, find and custom methods,
 * the servlet and configuration files, the Cassandra variant, and how Rest divides a method's
 * values into URL parameters, query parameters and a body DTO. Routes are declared with restGet or
 * restPut on an API method, or by building a Rest directly. generate writes every file, and
 * Generated.read reads the files back.
 */
package eu.lornelia.generator

import eu.lornelia.generator.api.{CrudProperty, Rest, RestType}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class RestTest {

  @Test
  def generateWritesARouteForEachRestMethod(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val item = project.sqlModel("Item")
    val itemId = item.long("id").primaryKey
    val name = item.text("name")
    val published = item.date("published")
    val updated = item.time("updated")
    val stock = item.int("stock")
    val api = project.api("ItemApi")
    // crud with the path items gives a get route on items/:id and a post route on items, with a
    // SaveItemBodyDTO built from the CrudProperty list.
    api.crud("item", item, List(new CrudProperty("name", name)), Some("items"))
    // name comes from the URL, while updated and since are query parameters; since is optional, so
    // it is read as an Option.
    api.find("findItems", item.query.equals("name", name).equals("updated", updated).optionalEquals("since", published).response("id", itemId))
      .restGet("items/named/:name")
    val rename = api.custom("rename").slickTransactional
    rename.long("id")
    rename.text("label")
    // id fills the URL parameter, so only label goes into the body and reaches rename as
    // body.label.
    rename.restPut("items/:id/label")
    // optionalIn gives Option[List[Int]] and in gives List[DateTime].
    api.find("findStocked", item.query.optionalIn("stocks", stock).in("dates", published).response("id", itemId)).restGet("items/stocked")
    project.generate()

    val scala = "src/main/scala/eu/lornelia/shop"
    val httpApi = Generated.read(s"$scala/rest/HttpApi.scala")
    // The servlet takes the database and one constructor value per API.
    assertTrue(httpApi.contains("class HttpApi(val slickDb: Database, val itemApi: ItemApi) extends AbstractSecuredServlet with JacksonJsonSupport"))
    // A get route runs in a session, a post route in a transaction.
    assertTrue(httpApi.contains("get(\"/items/:id\") { slickDb.withSession {  implicit session: SlickSession =>"))
    assertTrue(httpApi.contains("post(\"/items\") { slickDb.withTransaction {  implicit session: SlickSession =>"))
    assertTrue(httpApi.contains("val body:SaveItemBodyDTO = parsedBody.extract[SaveItemBodyDTO]"))
    // A body DTO stands at the top level, after the class, where json4s can build it
    assertTrue(httpApi.contains("\n}\n\ncase class SaveItemBodyDTO(name: String)"))
    assertTrue(httpApi.contains("put(\"/items/:id\")"))
    assertTrue(httpApi.contains("val response = itemApi.rename(id, body.label)"))
    // The delete route wraps the id in GetItemDto and takes the result out with get.
    assertTrue(httpApi.contains("val response = itemApi.deleteItem(new GetItemDto(id)).get"))
    // A URL parameter, then the query parameters
    assertTrue(httpApi.contains("val name: String = params.as[String](\"name\")"))
    // Times and dates are read in the servlet's JSON date format
    assertTrue(httpApi.contains("val updated: DateTime = new DateTime(jsonFormats.dateFormat.parse(params(\"updated\")).get)"))
    assertTrue(httpApi.contains("val since: Option[DateTime] = params.getAs[String](\"since\").map(value => new DateTime(jsonFormats.dateFormat.parse(value).get))"))
    assertTrue(httpApi.contains("val response = itemApi.findItems(new FindItemsDto(name, updated, since))"))
    // Lists of numbers and dates are read from every value of their parameter
    assertTrue(httpApi.contains("val stocks: Option[List[Int]] = Some(multiParams(\"stocks\").toList.map(_.toInt))"))
    assertTrue(httpApi.contains("val dates: List[DateTime] = multiParams(\"dates\").toList.map(value => new DateTime(jsonFormats.dateFormat.parse(value).get))"))
    assertTrue(Generated.read(s"$scala/rest/AbstractSecuredServlet.scala").contains("abstract class AbstractSecuredServlet extends ScalatraServlet with Logging"))
    // web.xml names the generated AppConfiguration, which builds HttpApi from the database and the
    // API.
    assertTrue(Generated.read("src/main/webapp/WEB-INF/web.xml").contains("<param-value>eu.lornelia.shop.AppConfiguration</param-value>"))
    assertTrue(Generated.read(s"$scala/AppConfiguration.scala").contains("lazy val httpAPI = new HttpApi(slickDb, itemApi)"))
  }

  @Test
  def cassandraRoutesTakeTheSessionImplicitlyAndReadUuids(): Unit = {
    val project = Project("eu.lornelia", "blog")
    val post = project.noSqlModel("Post")
    post.uuid("id").primaryKey
    val title = post.text("title")
    project.api("PostApi").crud("post", post, List(new CrudProperty("title", title)), Some("posts"))
    project.generate()

    val httpApi = Generated.read("src/main/scala/eu/lornelia/blog/rest/HttpApi.scala")
    assertTrue(httpApi.contains("import java.util.UUID"))
    // With a NoSQL model the servlet takes no Database, and the Cassandra session is an implicit
    // constructor value.
    assertTrue(httpApi.contains("class HttpApi(val postApi: PostApi, implicit val cassandraDbSession: CassandraSession)"))
    // A UUID key is parsed from its string parameter.
    assertTrue(httpApi.contains("val id: UUID = UUID.fromString(params.as[String](\"id\"))"))
    assertTrue(Generated.read("src/main/scala/eu/lornelia/blog/AppConfiguration.scala").contains("lazy val httpAPI = new HttpApi(postApi, cassandraDbSession)"))
  }

  @Test
  def valuesTravelInTheUrlTheQueryOrTheBody(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val user = project.sqlModel("User")
    user.long("id").primaryKey
    user.secured
    val api = project.api("PartApi")
    val dto = api.dto("PartDto")
    dto.long("partId")
    dto.text("label")
    // secured adds the authentication code property that securityProperty returns below.
    val method = api.custom("part").slickSession.secured
    method.long("itemId")
    method.property("partDto", Type(dto))
    method.int("count")

    // For PUT, each name in the path comes from the URL, whether it is a method property or a
    // field of a DTO property; the rest go into the body.
    val put = Rest(method, "items/:itemId/parts/:partId", RestType.PUT)
    assertEquals(List("itemId", "partId"), put.urlParameters.map(_.name))
    assertTrue(put.queryProperties.isEmpty)
    // The body is flattened: the DTO's label, then the method's count.
    assertEquals(List("label", "count"), put.bodyDto.get.properties.map(_.name))
    // The body DTO is named after the method, capitalized, followed by BodyDTO.
    assertEquals("PartBodyDTO", put.bodyDto.get.name)
    assertEquals(Some(dto), put.requestDto)
    assertEquals(Some(Property.AUTHENTICATION_CODE), put.securityProperty.map(_.name))

    // For GET there is no body: every value becomes a query parameter, with the DTO's fields
    // flattened in their place.
    val get = Rest(method, "parts", RestType.GET)
    assertTrue(get.urlParameters.isEmpty)
    assertEquals(List("itemId", "partId", "label", "count"), get.queryProperties.map(_.name))
    assertEquals(None, get.bodyDto)
  }
}
