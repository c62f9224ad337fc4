/*
 * Builds the Scala source of an abstract Scalatra servlet that exposes project API methods as HTTP
 * routes. value emits the class body: abstract accessors for a Slick database, a Cassandra session
 * and each API group, a before filter that sets the JSON content type, and one route for each
 * method with a rest definition. generateApi builds each route by reading parameters from the URL,
 * query, body and security token, then calling the group's method and returning the response.
 * extractPropertyFromRequest supplies the expression that reads and converts each parameter.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.api.{Api, ApiMethod, DTO}
import eu.lornelia.generator.basic._
import eu.lornelia.generator.persistence._
import eu.lornelia.util.StringUtil

class GeneratedHttpApi(projectModel: ProjectModel) extends SimpleClass("GeneratedHttpApi") {

  // Abstract because the emitted body declares slickDb, cassandraDbSession and the group accessors
  // without implementations.
  abstractt()

  parent(AbstractSecuredServlet)
  parent(JacksonJsonSupport)

  /**
   * A disabled Slick or Cassandra member leaves a blank line rather than no line. Methods without
   * rest produce no route.
   */
  override def value: Option[String] =
    Some( s"""{
         |
         |${if (projectModel.slickModels.nonEmpty) "  def slickDb: scala.slick.jdbc.JdbcBackend.Database" else ""}
         |${if (projectModel.cassandraModels.nonEmpty) s"  implicit def cassandraDbSession: ${CASSANDRA_SESSION.name}" else ""}
         |  ${projectModel.apis.map(group => s"""def ${StringUtil.decapitalize(group.name)}:${group.name}""").mkString("\n  ")}
         |
         |  before() {
         |    contentType = formats("json")
         |  }
         |
         |${projectModel.apis.map(api => api.methods.filter(_.rest.isDefined).map(generateApi(api, _))).flatten.mkString("\n")}
         |}""".stripMargin)

  private def generateApi(api: Api, method: ApiMethod): String = {

    // get depends on callers passing only methods whose rest is defined, as value filters; any
    // other method would throw here.
    val rest = method.rest.get

    // A Slick session parameter causes the route body to be wrapped in withSession, or
    // withTransaction for transactional methods, so an implicit session is in scope for the call.
    val slickRequireSession = method.properties.exists(_.basicType == SLICK_SESSION)

    val extractUrlProperties =
      rest.urlParameters.flatMap { property =>
        List(s"    val ${property.name}: ${property.dataType.asType()} = ${extractPropertyFromRequest(property)}",
          s"""    logger.trace("${property.name.capitalize}:" + ${property.name})""")
      }

    val extractQueryProperties =
      rest.queryProperties.flatMap { property =>
        List(s"    val ${property.name}: ${property.dataType.asType()} = ${extractPropertyFromRequest(property)}",
          s"""    logger.trace("${property.name.capitalize}:" + ${property.name})""")
      }

    val extractBody =
      rest.bodyDto map { bodyDto =>
        List(s"    val body:${bodyDto.name} = parsedBody.extract[${bodyDto.name}]",
          s"""    logger.trace("Body:" + body)""")
      } getOrElse List()

    val securityProperty = rest.securityProperty map { property =>
      List(s"    val ${property.name}: ${property.dataType.name} = securityToken")
    } getOrElse List()

    // This order sets the order of the generated vals, so body is declared before any DTO argument
    // that reads body fields.
    val requestExtracting = extractUrlProperties ::: extractQueryProperties ::: extractBody ::: securityProperty

    // Implicit parameters are left out because the call resolves them from implicit scope. A DTO
    // parameter is rebuilt through its constructor, taking each field from body when the body DTO
    // has a field of that name and otherwise from the local val with that name. For example,
    // fields id and name with a body holding name give new X(id, body.name).
    val methodParameters = method.properties.filterNot(_.isImplicit).map { methodProperty =>
      methodProperty.dataType match {
        case dto: DTO =>
          val dtoParams = dto.properties.map { dtoProperty =>
            val inBody = rest.bodyDto.isDefined && rest.bodyDto.get.properties.exists(_.name == dtoProperty.name)
            if (inBody) {
              s"body.${dtoProperty.name}"
            } else {
              s"${dtoProperty.name}"
            }
          }
          s"new ${dto.name}(${dtoParams.mkString(", ")})"

        case _ =>
          s"${methodProperty.name}"
      }
    }.mkString(", ")

      // The body DTO's generated definition comes before the route. The HTTP verb is apiType in
      // lower case. Fallible results get .get, so a failure throws inside the route. $$response
      // becomes $response in the output, so the trace is interpolated at run time.
      s"""${if (rest.bodyDto.isDefined) "  " + rest.bodyDto.get.generate else ""}
       |  ${rest.apiType.toString.toLowerCase}("/${rest.url}") {${if (slickRequireSession) {
      if (method.isTransactional)
        s""" slickDb.withTransaction {  implicit session: ${SLICK_SESSION.name} =>"""
      else
        s""" slickDb.withSession {  implicit session: ${SLICK_SESSION.name} =>"""
    } else ""}
       |    logger.trace("Rest url: /${rest.url} type: ${rest.apiType.toString}")
       |
       |${requestExtracting.mkString("\n")}
       |
       |    val response = ${StringUtil.decapitalize(api.name)}.${method.name}($methodParameters)${if (method.isFallible) ".get" else ""}
       |    logger.trace(s"Response: $$response")
       |    response
       |${if (slickRequireSession) s"    }" else ""}
       |  }""".stripMargin
  }

  /**
   * Case order matters: the OPTION(LIST(...)), OPTION(DATE) and OPTION(enumeration) cases must
   * come before OPTION(basicType), which would otherwise match them. Nested lists split each
   * multi-value on '|', so "a|b" becomes List("a", "b"). FILE always reads the file parameter
   * "thefile", whatever the property is named.
   */
  def extractPropertyFromRequest(property: Property) = {
    val name = property.name
    property.dataType match {
      case LIST(TEXT) => s"""multiParams("$name").toList"""
      case OPTION(LIST(TEXT)) => s"""Some(multiParams("$name").toList)"""
      case OPTION(LIST(enumeration: EnumerationType)) => s"""Some(multiParams("$name").toList.map(${enumeration.name}.withName(_)))"""
      case OPTION(LIST(LIST(TEXT))) => s"""Some(multiParams("$name").toList.map(_.split('|').toList))"""
      case OPTION(LIST(LIST(enumeration: EnumerationType))) => s"""Some(multiParams("$name").toList.map(_.split('|').toList.map(${enumeration.name}.withName(_))))"""
      case OPTION(DATE) => s"""params.getAs[Date](("$name","FORMAT"))"""
      case OPTION(enumeration: EnumerationType) => s"""params.getAs[String]("$name").map(${enumeration.name}.withName(_))"""
      case OPTION(OPTION(basicType)) => s"""Some(params.getAs[${basicType.name}]("$name"))"""
      case OPTION(basicType) => s"""params.getAs[${basicType.name}]("$name")""" //String and Basic types
      case TEXT => s"""params.as[String]("$name")"""
      case DATE => s"""params.as[Date](("$name","FORMAT"))"""
      case FILE => s""" processFile(fileParams("thefile"))"""
      case enumeration: EnumerationType => s"""${enumeration.name}.withName(params.as[String]("$name"))"""
      // Any other type is read as the property's basicType.
      case _ => s"""params.as[${property.basicType.name}]("$name")"""
    }
  }

}
