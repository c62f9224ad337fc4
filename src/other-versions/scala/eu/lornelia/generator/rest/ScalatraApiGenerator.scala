/*
 * Generates, as a string, the Scala source of an abstract Scalatra servlet named GeneratedRestApi
 * from a list of API groups. generateAPI emits one accessor per group and collects one route block
 * per API that has REST info, each built by generateApi. generateApi wraps a call to the group's
 * method in an optional database session or transaction. For GET and DELETE it builds the request
 * DTO from query parameters via extractPropertyFromRequest. For POST and PUT it parses the request
 * body instead.
 */
package eu.lornelia.generator.rest

import java.beans.Introspector

import eu.lornelia.generator._
import eu.lornelia.generator.api.{Api, DbConnection, APIGroup, Errorable, RestType}

/**
 * Generates RESTful API info with Scaltra framework format for each [[eu.lornelia.generator.api.APIGroup]].
 */
object ScalatraApiGenerator {

  /**
   * Generates Scalatra API
   * @param defaultPackage root package for all classes
   * @param groups [[eu.lornelia.generator.api.APIGroup]]
   * @return Scalatra API Controller
   */
  def generateAPI(defaultPackage: String,  groups: List[APIGroup]): String = {

    val defs = groups map {
      // Introspector.decapitalize lowercases only the first letter, so group "UserAccount" yields
      // "def userAccount:GeneratedUserAccount", but a name starting with two capitals such as
      // "URL" stays unchanged.
      group => s"def ${Introspector.decapitalize(group.name)}:Generated${group.name}"
    }

    val apis = (groups map {
      // Only APIs with rest defined get routes, which is what lets generateApi call rest.get.
      group => group.apis filter { _.rest.isDefined } map {
        api => generateApi(group, api)
      }
    }).flatten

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
       |  ${defs.mkString("\n  ")}
       |
       |  before() {
       |    contentType = formats("json")
       |  }
       |
       |${apis.mkString("\n")}
       |}""".stripMargin
  }

  private def generateApi(group: APIGroup, api: Api) = {

    var properties = List[String]()

    // Adding security properties if needed
    if (api.securable.isDefined) {
      // Arguments are prepended, so when both apply the generated call passes requestDto before
      // securityToken.
      properties = "securityToken" :: properties
    }

    // Adding request property if needed
    if (api.request.isDefined) {
      properties = "requestDto" :: properties
    }

    // The opening text leaves a block open; closing supplies its brace unless the connection is
    // NO_SESSION.
    val dbConnection: String = api.dbConnection match {
      case DbConnection.SESSION => "db.withSession {  implicit session: Session =>"
      case DbConnection.TRANSACTION => "db.withTransaction {  implicit session: Session =>"
      case DbConnection.NO_SESSION => ""
    }

    val requestExtracting = api.request match {
      case Some(request) =>
        api.rest.get.apiType match {
          case RestType.POST =>
            s"    val requestDto: ${request.name} = parsedBody.extract[${request.name}]"

          case RestType.PUT =>
            s"    val requestDto: ${request.name} = parsedBody.extract[${request.name}]"

          case RestType.GET =>
            // Each request property becomes one constructor argument, read from params via
            // extractPropertyFromRequest.
            s"""    val requestDto: ${request.name} = new ${request.name}(${request.properties.map(extractPropertyFromRequest).mkString(",\n    ")})"""
          case RestType.DELETE =>
            s"""    val requestDto: ${request.name} = new ${request.name}(${request.properties.map(extractPropertyFromRequest).mkString(",\n    ")})"""
        } + "\n    logger.trace(\"Request:\" + requestDto)"
      case None => ""
    }
    val apiType = api.rest.get.apiType.toString
    val url = api.rest.get.url

    // The generated call gets ".get" appended when the API is errorable or securable.
    val responseExtra = if (api.errorable == Errorable.WITH_ERRORS || api.securable.isDefined) ".get" else ""
    val closing = if (api.dbConnection == DbConnection.NO_SESSION) "" else "    }"


    s"""
       |  ${apiType.toLowerCase}("/$url") { $dbConnection
       |    logger.trace("Rest url: /$url type: $apiType")
       |
       |$requestExtracting
       |
       |    val responseDto = ${Introspector.decapitalize(group.name)}.${api.name}(${properties.mkString(", ")})$responseExtra
       |    logger.trace("Response: "+responseDto)
       |    responseDto
       |$closing
       |  }""".stripMargin
  }

  def extractPropertyFromRequest(property: Property): String = {
    property.dataType match {
      // A text list reads every value of the repeated parameter through multiParams.
      case LIST(TEXT) => "multiParams(\"" + property.name + "\").toList"
      case OPTION(DATE_UTIL) => "params.getAs[Date]((\"" + property.name + "\",\"FORMAT\"))"
      case OPTION(value) => "params.getAs[" + value.name + "](\"" + property.name + "\")"
      case TEXT => "params.as[String](\"" + property.name + "\")"
      case DATE_UTIL => "params.as[Date]((\"" + property.name + "\",\"FORMAT\"))"
      // Byte arrays always come from the uploaded file parameter "thefile", whatever the property
      // name.
      case ARRAY_BYTE => " processFile(fileParams(\"thefile\"))"

      // Any other type is read through params.as with the property's basicType name.
      case _ => "params.as[" + property.basicType.name + "](\"" + property.name + "\")"
    }
  }
}
