/*
 * Checks the query builder: that generate writes the DAO finder, the counter and the API DTOs for
 * a query with filters, sorting and nested joins; that a query is single-result only when its
 * equals cover a unique key; and how joins are found again by their reference path. Filters are
 * chained on a model's query, and a join nests another model's query under a reference. The DAO
 * method's name and its tuple result follow that nesting. Generated.read reads files that generate
 * wrote, so generate must run before the reads.
 */
package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class QueryTest {

  @Test
  def generateWritesFindAndCountMethodsForAQuery(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val country = project.sqlModel("Country")
    val countryId = country.long("id").primaryKey
    val countryName = country.text("name")
    val owner = project.sqlModel("Owner")
    val ownerId = owner.long("id").primaryKey
    val ownerName = owner.text("name")
    // ownerCountry is joined with leftJoin below, which gives Option[Country] in the result tuple
    // and Option[String] for countryName.
    val ownerCountry = owner.reference("country", countryId).optional
    val ownerHome = owner.reference("home", countryId)
    val item = project.sqlModel("Item")
    val name = item.text("name")
    val stock = item.int("stock")
    val published = item.date("published")
    val itemOwner = item.reference("owner", ownerId)
    item.long("id").primaryKey
    // equals, like and in give required parameters and their optional variants give Option
    // parameters; sortableResponse and sort add sort cases; each join adds a With part to the
    // method name.
    val query = item.query.equals("name", name).like("part", name).in("days", published)
      .optionalEquals("stock", stock).optionalLike("word", name).optionalIn("stocks", stock)
      .sortableResponse("name", name).sort("stock", stock)
      .join(itemOwner, owner.query.sortableResponse("ownerName", ownerName)
        .leftJoin(ownerCountry, country.query.response("countryName", countryName))
        .join(ownerHome, country.query.response("homeName", countryName)))
    // pagedFind adds from, maxRowCount, sortOrder and sortColumn; the sort enum is named after the
    // method, SearchSort for search and OwnersSort for owners.
    project.api("ItemApi").pagedFind("search", query)
    project.api("OwnerApi").pagedFind("owners", owner.query.sortableResponse("name", ownerName))
    project.generate()

    val dao = Generated.read("src/main/scala/eu/lornelia/shop/persistence/ItemDao.scala")
    // The result nests to the left: each join pairs the tuple so far with the joined row, giving
    // Item with Owner, then the optional Country, then the home Country.
    val find = "def findByNamePartDaysStockWordStocksWithOwnerWithOwnerCountryWithOwnerHomePagedSortable(name: String, part: String, " +
      "days: List[DateTime], stock: Option[Int], word: Option[String], stocks: Option[List[Int]], from: Int, maxRowCount: Int, " +
      "sortOrder: SortOrder, sortColumn: Option[SearchSort])(implicit session: SlickSession): List[(((Item, Owner), Option[Country]), Country)]"
    assertTrue(dao.contains(find))
    assertTrue(dao.contains("query = query.filter(_.name === name)"))
    assertTrue(dao.contains("query = query.filter(_.name like \"%\"+part+\"%\")"))
    // Each value of an IN list is converted on its own
    assertTrue(dao.contains("query = query.filter(_.published inSetBind days.map(value => new java.sql.Date(value.getMillis)))"))
    // An optional filter is applied only when its value is defined.
    assertTrue(dao.contains("if (stock.isDefined)\n      query = query.filter(_.stock === stock.get)"))
    assertTrue(dao.contains("query = query.filter(_.stock inSetBind stocks.get.map(value => value))"))
    // With joins, the joined query is sorted, each column through its place in the row, before the paging
    assertTrue(dao.contains("var joinedQuery = query.join(query1)"))
    // With joins, no sort is applied to the plain query.
    assertFalse(dao.contains(" query = sortColumn match"))
    // In the joined row o._1._1._1 is Item and o._1._1._2 is Owner, following the nesting of the
    // joins.
    assertTrue(dao.contains("case Some(SearchSort.STOCK) => joinedQuery.sortBy(o => sort(o._1._1._1.stock, sortOrder))"))
    assertTrue(dao.contains("case Some(SearchSort.OWNERNAME) => joinedQuery.sortBy(o => sort(o._1._1._2.name, sortOrder))"))
    // The left-joined Country is lifted to an Option with .? before paging with drop and take.
    assertTrue(dao.contains("joinedQuery.map(result => (((result._1._1._1, result._1._1._2), result._1._2.?), result._2)).drop(from).take(maxRowCount).list"))
    // The second join under Owner reaches Owner inside the left-nested tuple
    assertTrue(dao.contains("query.join(query1).on(_.ownerId === _.id).leftJoin(query2).on(_._2.countryId === _.id).join(query3).on(_._1._2.homeId === _.id)"))
    // The counter takes the same filter parameters and the finder's name without PagedSortable.
    assertTrue(dao.contains("def countByNamePartDaysStockWordStocksWithOwnerWithOwnerCountryWithOwnerHome(name: String, part: String, days: List[DateTime]"))

    // Without joins, the query itself is sorted
    assertTrue(Generated.read("src/main/scala/eu/lornelia/shop/persistence/OwnerDao.scala").contains("case Some(OwnersSort.NAME) => query.sortBy(o => sort(o.name, sortOrder))"))

    val api = Generated.read("src/main/scala/eu/lornelia/shop/api/ItemApi.scala")
    // The API method takes a request DTO and returns the page wrapped in SearchResultDto.
    assertTrue(api.contains("def search(requestDto: SearchDto)(implicit slickSession: SlickSession): SearchResultDto[SearchResponseDto]"))
    // The response DTO has one field per response, in the order the query declares them; the
    // left-joined countryName is an Option.
    assertTrue(api.contains("case class SearchResponseDto(name: String, ownerName: String, countryName: Option[String], homeName: String)"))
    // Each field is read through the same tuple path as the DAO result.
    assertTrue(api.contains("new SearchResponseDto(r._1._1._1.name, r._1._1._2.name, r._1._2.map(_.name), r._2.name)"))
  }

  @Test
  def aQueryIsSingleResultOnlyWhenItsEqualsCompleteAUnique(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val user = project.sqlModel("User")
    val userId = user.long("id").primaryKey
    val email = user.text("email")
    val tenant = user.long("tenant")
    // The email and tenant pair is unique, while neither column is unique alone.
    user.addUnique(List(email, tenant))
    val document = project.sqlModel("Document")
    document.long("id").primaryKey
    val owner = document.reference("owner", userId)

    // An equals on the whole primary key gives a single-result request.
    assertTrue(user.query.equals("id", userId).isSingleResultRequest)
    // With no filter, or with like or optionalEquals on the key, the query may meet many rows.
    assertFalse(user.query.isSingleResultRequest)
    assertFalse(user.query.like("id", userId).isSingleResultRequest)
    assertFalse(user.query.optionalEquals("id", userId).isSingleResultRequest)
    assertFalse(user.query.equals("email", email).isSingleResultRequest)
    // Equals on every column of the composite unique makes the query single-result.
    assertTrue(user.query.equals("email", email).equals("tenant", tenant).isSingleResultRequest)
    // IN takes several values, so it may meet several rows
    assertFalse(user.query.equals("email", email).in("tenant", tenant).isSingleResultRequest)
    assertFalse(user.query.in("id", userId).isSingleResultRequest)
    // A direct join meets one row; a join back from the referenced table may meet many
    assertTrue(document.query.equals("id", document.idColumns.head).join(owner, user.query).isSingleResultRequest)
    assertFalse(user.query.equals("id", userId).join(owner, document.query).isSingleResultRequest)
  }

  @Test
  def joinsAreReusedByPathAndOptionalBelowALeftJoin(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val country = project.sqlModel("Country")
    val countryId = country.long("id").primaryKey
    val user = project.sqlModel("User")
    val userId = user.long("id").primaryKey
    val userCountry = user.reference("country", countryId)
    val document = project.sqlModel("Document")
    val owner = document.reference("owner", userId)

    // A left join from Document to User through owner; the User query is reached by the path
    // List(owner).
    val query = document.query.leftJoin(owner, user.query)
    assertSame(query.joins.head.query, query.getJoin(List(owner)))
    // For a path with no join yet, getJoin adds one, a Country query below User, which
    // getQueryWithPath then returns.
    val countryQuery = query.getJoin(List(owner, userCountry))
    assertEquals(country, countryQuery.table)
    assertSame(countryQuery, query.getQueryWithPath(List(owner, userCountry)))
    // Both joins report true: the country join sits below a left join, so it is optional too,
    // though userCountry itself is not optional.
    assertEquals(List(true, true), query.allJoins(false).map(_._2))
    assertEquals(List(user, country), query.allJoinTables)
    // The name holds one With part per join path, each with the reference names along its path.
    assertEquals("WithOwnerWithOwnerCountry", query.name(None))
    // A path must start at a reference of this query's table; userCountry belongs to User, so the
    // lookup throws.
    assertThrows(classOf[NoSuchElementException], () => query.getQueryWithPath(List(userCountry)))
  }
}
