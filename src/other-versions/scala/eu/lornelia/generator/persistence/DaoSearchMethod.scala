/*
 * Describes a generated DAO finder over the query's table. Parameters come from request properties
 * that lack a default, then paging bounds and sort arguments when enabled, then a session. The
 * result uses the query's data type: OPTIONAL when the query is a single-result request, otherwise
 * MULTIPLE.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{Type, EnumerationType}
import eu.lornelia.generator.WrappingType._

case class DaoSearchMethod(query: RootQuery, pageable: Boolean = false, sortEnum: Option[EnumerationType] = None) extends DaoMethod {
  val from = query.table

  query.allRequestProperties.filter(_.default.isEmpty).foreach { requestProperty =>
    request(requestProperty.name, requestProperty.mappedTo, requestProperty.request, requestProperty.operator)
  }

  if (pageable) {
    int("from", REQUIRED)
    int("maxRowCount", REQUIRED)
  }

  if (sortEnum.isDefined) {
    enum("sortOrder", sortOrder, REQUIRED)
    enum("sortColumn", sortEnum.get, OPTIONAL)
  }

  add("session", SLICK_SESSION) implictt()

  val name = {
    val propertiesNames = query.allRequestProperties.map(p => p.name.capitalize).mkString
    val joinNames = if (query.joins.nonEmpty) "JoinedTo" + query.allJoins.map(j => j.table.name).mkString else ""
    // For properties id and name, pageable and sortable with no joins, this gives
    // findByIdNamePagedSortable.
    s"findBy$propertiesNames${if (pageable) "Paged" else ""}${if (sortEnum.isDefined) "Sortable" else ""}$joinNames"
  }
  val basicType: Type = query.dataType
  val wrappingType: WrappingType = if (query.isSingleResultRequest) OPTIONAL else MULTIPLE
  val body = Some(SlickGenerator.methodSearchImplementation(this))
}
