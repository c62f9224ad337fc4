/*
 * Describes one generated API operation and builds the standard create, read, update and delete
 * set for a persistence model. Each Api carries request and response DTOs, error and security
 * settings, a database connection kind and an optional REST mapping. properties turns these into
 * the generated method's parameters. Api.crud builds one query and derives a get API from it. It
 * then reuses the get API's response DTO for save and update and its request DTO for delete.
 */
package eu.lornelia.generator

trait Api {
  def name: String
  def request: Option[DTO]
  def response: Option[DTO]
  def errorable: Errorable.Errorable
  def securable: Option[List[Security]]
  def dbConnection: DbConnection.DbConnection
  def responseType: APIResponseType.Value
  def rest: Option[Rest]

  /**
   * Splits the optional security list by kind, and an absent list gives two empty lists. SearchApi
   * reads dataSecurities in its own body, which runs after this trait's initializer.
   */
  val dataSecurities = securable.toList.flatten.collect { case a: DataSecurity => a }
  val roleSecurities = securable.toList.flatten.collect { case a: RoleSecurity => a }

  /**
   * Parameters of the generated method, in order: the request DTO as "request", then an
   * "authenticationCode" text when a security list is set. The list is empty when neither applies.
   */
  def properties = {
    var requestProperties = List[Property]()
    if (request.isDefined) requestProperties = requestProperties :+ new SimpleProperty("request", request.get)
    if (securable.isDefined) requestProperties = requestProperties :+ new SimpleProperty("authenticationCode", TEXT)
    requestProperties
  }
}

object Api {
  def crud(name: String, mappedTo: PersistenceModel, idProperty: IdColumn, otherProperties: List[CrudProperty],
           errorable: Errorable.Errorable = Errorable.WITHOUT_ERRORS,
           createSecurity: Option[List[Security]] = None,
           readSecurity: Option[List[Security]] = None,
           updateSecurity: Option[List[Security]] = None,
           deleteSecurity: Option[List[Security]] = None,
           restUrl: Option[String] = None,
           generateSearchImpl: Boolean = true): List[Api] = {

    // The id criterion goes at the front of the update DTO only, so an update names its row and a
    // save has none.
    val idRequestProperty = TransferableRequestProperty("id", idProperty, RequestType.SAME, Operator.EQUALS)

    // Properties not visible in SAVE or UPDATE yield None and drop out here.
    val saveRequestProperties = otherProperties.map(_.saveProperty).flatten
    val saveDto = new DTO(s"Save${name.capitalize}Dto", saveRequestProperties)

    val updateRequestProperties = otherProperties.map(_.updateProperty).flatten
    val updateDto = new DTO(s"Update${name.capitalize}Dto", idRequestProperty :: updateRequestProperties)

    // Builds the get query with id as both criterion and sortable result column. GET-visible
    // properties become criteria and OVERVIEW-visible ones result columns, each on the join
    // reached by its path minus the last column. With the default visibleIn, a property is a
    // result column but not a criterion.
    val query = RootQuery(mappedTo)
    query.requestResponse("id", idProperty, Some((RequestType.SAME, Operator.EQUALS)), sortable = true)
    otherProperties.filter(_.visibleIn.contains(CrudType.GET)).foreach { rp =>
      query.getJoin(rp.path.dropRight(1), rp.joinType).request(rp.basicName, rp.path.last, default = rp.default)
    }
    otherProperties.filter(_.visibleIn.contains(CrudType.OVERVIEW)).foreach { rp =>
      query.getJoin(rp.path.dropRight(1), rp.joinType).response(rp.basicName, rp.path.last)
    }
    // The SearchApi is built even when generateSearchImpl is false, because its query-derived DTOs
    // also serve the custom get API. For name "user" both are called "getUser".
    val searchApi = SearchApi(s"get${name.capitalize}", query, false, errorable, readSecurity, DbConnection.SESSION, restUrl.map(Rest(_, RestType.GET)))

    val getApi = if (generateSearchImpl) searchApi else CustomApi(s"get${name.capitalize}", searchApi.request, searchApi.response, APIResponseType.SINGLE, errorable, readSecurity, DbConnection.SESSION, restUrl.map(Rest(_, RestType.GET)))

    // save and update return the get API's response DTO and delete takes its request DTO. .get
    // throws if either DTO is absent.
    val saveApi = save(name, saveDto, getApi.response.get, errorable, createSecurity, restUrl)
    val updateApi = update(name, updateDto, getApi.response.get, errorable, updateSecurity, restUrl)
    val deleteApi = delete(name, getApi.request.get, errorable, deleteSecurity, restUrl)
    List(saveApi, getApi, updateApi, deleteApi)
  }

  def save(name: String, saveDto: DTO, overviewDto: DTO,
           errorable: Errorable.Errorable = Errorable.WITHOUT_ERRORS,
           securable: Option[List[Security]] = None,
           restUrl: Option[String] = None) =
    CustomApi(s"save${name.capitalize}", Some(saveDto), Some(overviewDto), APIResponseType.SINGLE, errorable, securable, DbConnection.TRANSACTION, restUrl.map(Rest(_, RestType.POST)))

  def update(name: String, updateDto: DTO, overviewDto: DTO,
             errorable: Errorable.Errorable = Errorable.WITHOUT_ERRORS,
             securable: Option[List[Security]] = None,
             restUrl: Option[String] = None) =
    CustomApi(s"update${name.capitalize}", Some(updateDto), Some(overviewDto), APIResponseType.SINGLE, errorable, securable, DbConnection.TRANSACTION, restUrl.map(Rest(_, RestType.PUT)))

  def delete(name: String, getDto: DTO,
             errorable: Errorable.Errorable = Errorable.WITHOUT_ERRORS,
             securable: Option[List[Security]] = None,
             restUrl: Option[String] = None) =
    // Delete has no response, so its declaration gets no return type unless errors or security
    // wrap it in Try[Any].
    CustomApi(s"delete${name.capitalize}", Some(getDto), None, APIResponseType.NONE, errorable, securable, DbConnection.TRANSACTION, restUrl.map(Rest(_, RestType.DELETE)))
}
