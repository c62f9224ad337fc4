/*
 * Builds a search API from a root query and derives everything else when it is constructed. The
 * body first adds a user-column filter to the query for each data security. It then reads the
 * query's sort, request and response properties to build a sort enumeration, a request DTO and a
 * response DTO. These vals run in declaration order, so sortEnum exists before the request DTO and
 * daoMethod use it. Paging adds paging fields, a PAGED response type and a count method.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence._
import eu.lornelia.generator.{EnumerationType, WrappingType}
import eu.lornelia.generator.api.DbConnection.DbConnection
import eu.lornelia.generator.api.Errorable.Errorable

case class SearchApi(
  name: String,
  query: RootQuery,
  pageable: Boolean = false,
  errorable: Errorable = Errorable.WITHOUT_ERRORS,
  securable: Option[List[Secured]] = None,
  dbConnection: DbConnection = DbConnection.NO_SESSION,
  rest: Option[Rest] = None
) extends Api {

  // Every data security adds a request on its user column to the joined query
  dataSecurities.foreach { dataSecurity =>
    // Without role overrides the user-column filter is required; otherwise it is added as an
    // optional request.
    if (dataSecurity.overrideByRoles.isEmpty) {
      query
        .getJoin(dataSecurity.joinProperties, JoinType.INNER)
        .request(dataSecurity.userColumn.name, dataSecurity.userColumn, RequestType.SAME, Operator.EQUALS)
    } else {
      query
        .getJoin(dataSecurity.joinProperties, JoinType.INNER)
        .request(dataSecurity.userColumn.name, dataSecurity.userColumn, RequestType.OPTIONAL_REQUEST, Operator.EQUALS)
    }
  }

  val mappedTo: PersistenceModel = query.table

  val sortEnum: Option[EnumerationType] =
    if (query.allSortProperties.nonEmpty) {
      // Example: an API named findUser gets an enumeration FindUserSort with one value per sort
      // property.
      val enumerationType = new EnumerationType(s"${name.capitalize}Sort")

      query.allSortProperties.foreach { property =>
        enumerationType.value(property.name)
      }
      Some(enumerationType)
    } else {
      None
    }

  /**
   * No request DTO is built only when there are no request properties, no sort and no paging.
   */
  val request: Option[DTO] = if (query.allRequestProperties.isEmpty && sortEnum.isEmpty && !pageable) {
    None
  } else {
    val dto = DTO(s"${name.capitalize}Dto")

    // Properties with a default and security user columns are left out, so the caller never sets
    // them.
    query.allRequestProperties
      .filter(it => it.default.isEmpty)
      .filterNot(property => isSecurityProperty(property.name))
      .foreach { requestProperty =>
      dto.request(requestProperty.name, requestProperty.mappedTo, requestProperty.request, requestProperty.operator)
      }

    if (pageable) {
      dto.int("from")
      dto.int("maxRowCount")
    }

    if (sortEnum.isDefined) {
      dto.enum("sortOrder", sortOrder)
      dto.enum("sortColumn", sortEnum.get, WrappingType.OPTIONAL)
    }

    Some(dto)
  }

  val response: Option[DTO] = {
    val dto = new DTO(s"${name.capitalize}ResponseDto")
    query.allResponseProperties.foreach { responseProperty =>
      dto.response(
        responseProperty.name,
        responseProperty.mappedTo,
        responseProperty.responseWrappedWith
      )
    }
    Some(dto)
  }

  val unique: Boolean = query.isSingleResultRequest

  /**
   * Paging takes precedence over a single-result query, so a pageable unique query still answers
   * PAGED.
   */
  val responseType: APIResponseType.Value = {
    if (pageable) {
      APIResponseType.PAGED
    } else if (unique) {
      APIResponseType.SINGLE
    } else {
      APIResponseType.LIST
    }
  }

  val daoMethod = DaoSearchMethod(query, pageable, sortEnum)

  /**
   * Only pageable searches get a count DAO method alongside the search method.
   */
  val countDaoMethod: Option[DaoSearchCountMethod] = if (pageable) {
    Some(DaoSearchCountMethod(query))
  } else {
    None
  }

  /**
   * Matches the name against each data security's user column name.
   */
  def isSecurityProperty(name: String): Boolean = {
    dataSecurities.filter(it => it.userColumn.name == name).nonEmpty
  }

}
