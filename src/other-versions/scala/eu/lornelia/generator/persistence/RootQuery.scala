/*
 * Models the root of a query tree over one table, with an empty path and a non-optional result.
 * Its data type combines the table type with each join's table type, wrapped in OPTION where that
 * join's result is optional.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{Type, TUPLE, OPTION}

case class RootQuery(table: PersistenceModel) extends Query {
  def this(table: PersistenceModel, joinProperties: List[Column], mappedTo: Column) = {
    this(table)
    getJoin(joinProperties, JoinType.INNER).request("_sessionUser", mappedTo)
  }

  val name = "query"

  def path: List[Query] = List()

  def resultOptional: Boolean = false

  def dataType: Type = {
    val types = (if (resultOptional) new OPTION(table) else table) :: allJoins.map(join => if (join.resultOptional) new OPTION(join.table) else join.table)

    returnType(types)
  }

  // Folds the types into nested tuples, with the last type as the right element.
  private def returnType(types: List[Type]): Type = types match {
    case head :: Nil => head
    // For the types A, B, C this yields TUPLE(TUPLE(A, B), C).
    case _ => new TUPLE(returnType(types.dropRight(1)), types.last)
  }
}
