/*
 * Derives a search API from a query. Construction first adds a criterion for each data security.
 * Only then does it read the query's properties to build the sort enum, paging and sorting
 * parameters, DTOs and DAO methods. The result is PAGED when pageable, else SINGLE for a
 * single-row query, else LIST.
 */
package eu.lornelia.generator

case class SearchApi(name: String, query: Query, pageable: Boolean = false, errorable: Errorable.Errorable = Errorable.WITHOUT_ERRORS, securable: Option[List[Security]] = None, dbConnection: DbConnection.DbConnection = DbConnection.NO_SESSION, rest: Option[Rest] = None) extends Api {
  // each data security adds a request on the user column of its join
  dataSecurities.foreach { dataSecurity =>
    // Without override roles the user column is a required equality criterion; with them it
    // becomes OPTIONAL_REQUEST.
    if (dataSecurity.overrideByRoles.isEmpty) {
      query.getJoin(dataSecurity.joinProperties, JoinType.INNER).request(dataSecurity.userColumn.basicName, dataSecurity.userColumn, RequestType.SAME, Operator.EQUALS)
    } else {
      query.getJoin(dataSecurity.joinProperties, JoinType.INNER).request(dataSecurity.userColumn.basicName, dataSecurity.userColumn, RequestType.OPTIONAL_REQUEST, Operator.EQUALS)
    }
  }

  val mappedTo = query.table
  /**
   * Holds one value per sortable property; for name "getUser" the enum is GetUserSort.
   */
  val sortEnum = if (query.allProperties.filter(_.sortable).nonEmpty) {
    Some(EnumerationType(s"${name.capitalize}Sort", query.allProperties.filter(_.sortable).map(property => EnumerationValue(property.propertyName)), false))
  } else {
    None
  }
  val pagingProperties: List[APIProperty] = if (pageable) List(FromApiProperty, MaxRowCountApiProperty) else Nil
  val sortingProperties: List[APIProperty] = if (sortEnum.isDefined) List(SortOrderApiProperty, new SortColumnApiProperty(sortEnum.get)) else Nil
  val daoRequestProperties: List[QueryProperty] = query.allProperties.filter(_.request.isDefined).filter(_.default.isEmpty) //defaults are not visible from api
  val daoProperties = daoRequestProperties.map(_.transferableRequestProperty) ::: pagingProperties ::: sortingProperties
  /**
   * Omits data-security columns, which the body fills from user.id. The DTO is None only when
   * there are no properties at all.
   */
  val request: Option[DTO] = if (daoProperties.isEmpty) None else Some(new DTO(s"${name.capitalize}Dto", daoProperties.filterNot(property => isSecurityProperty(property.name)), None))
  val response: Option[DTO] = Some(new DTO(s"${name.capitalize}ResponseDto", query.allProperties.filter(_.response).map(_.transferableResponseProperty), None))
  val daoMethod = DaoSearchMethod(query, pageable, sortEnum)
  val countDaoMethod = if (pageable) Some(DaoSearchCountMethod(query)) else None
  val unique = daoMethod.query.get.isSingleResultRequest
  val responseType = if (pageable) APIResponseType.PAGED else if (unique) APIResponseType.SINGLE else APIResponseType.LIST

  /**
   * True when any data security's user column name equals propertyName.
   */
  def isSecurityProperty(propertyName: String) = dataSecurities.filter(ds => ds.userColumn.name == propertyName).nonEmpty
}
