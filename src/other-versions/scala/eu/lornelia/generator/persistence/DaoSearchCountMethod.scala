/*
 * Describes a generated DAO method that counts rows of the query's table matching its request
 * properties. It takes a session parameter and returns a required INT, with a body built by
 * SlickGenerator.methodCountImplementation.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{INT}
import eu.lornelia.generator.WrappingType._

case class DaoSearchCountMethod(query: RootQuery) extends DaoMethod {
  val from = query.table

  add("session", SLICK_SESSION) implictt()

  // Only properties without a default become parameters, but every property still appears in the
  // method name.
  query.allRequestProperties.filter(_.default.isEmpty).foreach { requestProperty =>
    request(requestProperty.name, requestProperty.mappedTo, requestProperty.request, requestProperty.operator)
  }

  val name = {
    val propertiesNames = query.allRequestProperties.map(p => p.name.capitalize).mkString
    s"countBy$propertiesNames${if (query.joins.nonEmpty) "JoinedTo" + query.allJoins.map(j => j.table.name).mkString else ""}"
  }
  val basicType = INT
  val wrappingType = REQUIRED
  val body = Some(SlickGenerator.methodCountImplementation(this))
}
