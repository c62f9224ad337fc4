/*
 * Emits Scala source text for a Scalatra servlet from API group descriptions. generateModelContent
 * builds the whole class and calls generateApi for each API that has a REST definition.
 * generateApi calls extractPropertyFromRequest to build constructor arguments for parameter-based
 * requests. All results are plain strings, and nothing here compiles or checks them.
 */
package eu.lornelia.generator

import java.beans.Introspector

object RestApiGenerator {

  def generateModelContent(defaultPackage: String, groups: List[APIGroup]): String = {

    // Emits one abstract accessor per group: a group named UserAdmin yields def
    // userAdmin:GeneratedUserAdmin, and the generated routes call it by the same decapitalized
    // name.
    val models = groups.map { group =>
      s"def ${Introspector.decapitalize(group.name)}:Generated${group.name}"
    }.mkString("\n  ")

    val apis = groups.map { group =>
      // APIs without a REST definition are dropped here, which is what lets generateApi call
      // rest.get without a check.
      group.apis.filter(_.rest.isDefined).map { api =>
        generateApi(group, api)
      }
    }.flatten.mkString("\n")

    s"""package $defaultPackage.web
       |
       |import $defaultPackage.api._
       |import $defaultPackage.exception._
       |import $defaultPackage.persistence._
       |import org.scalatra._
       |import org.scalatra.json._
       |import org.json4s._
       |import scala.slick.jdbc.JdbcBackend._
       |
       |abstract class GeneratedRestApi extends AbstractSecuredServlet with JacksonJsonSupport {
       |
       |  def db: Database
       |  $models
       |
       |  before() {
       |    contentType = formats("json")
       |  }
       |
       |$apis
       |}""".stripMargin
  }

  private def generateApi(group: APIGroup, api: Api): String = {

    // Both flags prepend, so with both set the list is requestDto, securityToken, which is the
    // argument order in the generated call.
    var properties = List[String]()
    if (api.securable.isDefined) {
      properties ::= "securityToken"
    }
    if (api.request.isDefined) {
      properties ::= "requestDto"
    }

    // The session and transaction variants open a block that end closes below; the two checks must
    // agree or the emitted braces will not balance.
    val dbConnection = api.dbConnection match {
      case DbConnection.SESSION => "db.withSession {  implicit session: Session =>"
      case DbConnection.TRANSACTION => "db.withTransaction {  implicit session: Session =>"
      case DbConnection.NO_SESSION => ""
    }

    val requestExtracting = api.request match {
      case Some(request) =>
        // POST and PUT read the DTO from the JSON body, while GET and DELETE build it positionally
        // from request parameters in declared property order.
        val requestDto = api.rest.get.apiType match {
          case RestType.POST | RestType.PUT =>
            s"    val requestDto: ${request.name} = parsedBody.extract[${request.name}]"
          case RestType.GET =>
            s"    val requestDto: ${request.name} = new ${request.name}(${request.properties.map(extractPropertyFromRequest).mkString(",\n    ")})"
          case RestType.DELETE =>
            s"    val requestDto: ${request.name} = new ${request.name}(${request.properties.map(extractPropertyFromRequest).mkString(",\n    ")})"
        }
        requestDto + "\n    logger.trace(\"Request:\" + requestDto)"
      case None =>
        ""
    }
    val response = api
    val verb = api.rest.get.apiType.toString.toLowerCase
    // Appends .get to the generated call when the API can produce errors or is secured.
    val get = if (api.errorable == Errorable.WITH_ERRORS || api.securable.isDefined) ".get" else ""
    val end = if (api.dbConnection != DbConnection.NO_SESSION) "    }" else ""

    s"""
       |  $verb("/${api.rest.get.url}") { $dbConnection
       |    logger.trace("Rest url: /${api.rest.get.url} type: ${api.rest.get.apiType.toString}")
       |
       |$requestExtracting
       |
       |    val responseDto = ${Introspector.decapitalize(group.name)}.${api.name}(${properties.mkString(", ")})$get
       |    logger.trace("Response: "+responseDto)
       |    responseDto
       |$end
       |  }""".stripMargin
  }

  /**
   * Case order matters: OPTION(DATE_UTIL) must come before OPTION(x), and TEXT and DATE_UTIL must
   * come before the fallback, which reads the property's basic type name.
   */
  def extractPropertyFromRequest(property: Property): String = property.dataType match {
    case LIST(TEXT) => s"""multiParams("${property.name}").toList"""
    case OPTION(DATE_UTIL) => s"""params.getAs[Date](("${property.name}","FORMAT"))"""
    case OPTION(x) => s"""params.getAs[${x.name}]("${property.name}")"""
    case TEXT => s"""params.as[String]("${property.name}")"""
    case DATE_UTIL => s"""params.as[Date](("${property.name}","FORMAT"))"""
    // Reads a fixed upload field regardless of the property's name.
    case ARRAY_BYTE =>
      " processFile(fileParams(\"thefile\"))"
    case _ => s"""params.as[${property.basicType.name}]("${property.name}")"""
  }
}
