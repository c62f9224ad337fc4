/*
 * Generates the source of a Scalatra servlet class, HttpApi, that exposes every API method with a
 * REST definition as an HTTP route. RestApi gathers the servlet's parents and injected properties
 * from the project's layers. Its value renders the class body by calling generateApi for each REST
 * method, which uses extractPropertyFromRequest and readValue to write the code that reads URL,
 * query and body values. RestApiFile places the class in a Scala file whose imports depend on
 * which persistence layers exist, and declares each route's body DTO after the class.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator._
import eu.lornelia.generator.api.{Api, ApiMethod, DTO, Rest, SessionHandling}
import eu.lornelia.generator.persistence.noSql.CASSANDRA_SESSION
import eu.lornelia.generator.persistence.sql.{SLICK_DB, SLICK_SESSION}
import eu.lornelia.util.StringUtil.decapitalize

object LifeCycle extends SimpleClass("LifeCycle", Some("org.scalatra"))

/**
 * Library types named with their packages, so generated code can extend or import them.
 */
object JacksonJsonSupport extends SimpleTrait("JacksonJsonSupport", Some("org.scalatra.json"))

object ScalatraServlet extends SimpleClass("ScalatraServlet", Some("org.scalatra"))

/**
 * The generated class is always named HttpApi and placed in the rest layer's package.
 */
case class RestApi(restLayer: RestLayer, abstractSecuredServlet: AbstractSecuredServlet) extends SimpleClass("HttpApi", Some(restLayer.packagee)) {
  val project = restLayer.project
  parent(abstractSecuredServlet)
  parent(JacksonJsonSupport)

  // Only with a Slick layer: routes whose method takes a Slick session open it through this
  // property.
  if (project.slickLayer.nonEmpty) property("slickDb", SLICK_DB.typee())

  // One property per API, named by its decapitalized name, so "UserApi" becomes "userApi";
  // generateApi calls each method through that name.
  project.apiLayer.apis.foreach(api => property(decapitalize(api.name), api.typee()))

  // Marked implicit so the generated API calls can receive the session implicitly. It comes last:
  // an implicit first parameter would make the whole parameter list implicit.
  if (project.cassandraLayer.nonEmpty) property("cassandraDbSession", CASSANDRA_SESSION.typee()).implictt

  /**
   * The before filter makes every route answer with the JSON content type. APIs without REST
   * methods add no routes.
   */
  override def value: Option[String] =
    Some(
      s"""{
       |
       |  before() {
       |    contentType = formats("json")
       |  }
       |
       |${project.apiLayer.apis.map(api => api.methods.filter(method => method.rest.isDefined).map(method => generateApi(api, method))).flatten.mkString("\n")}
       |}""".stripMargin)

  /**
   * Builds the text of one route: optionally open a Slick session, bind request values to local
   * vals, call the API method, update the security token, and return the response.
   */
  private def generateApi(api: Api, method: ApiMethod): String = {
    val rest: Rest = method.rest.get
    // Implicit parameters are left out of the call built below, so the session opened here reaches
    // the method through the implicit binding.
    val slickRequireSession: Boolean = method.properties.exists(property => property.typee.declaration == SLICK_SESSION)
    val slickSession = if (slickRequireSession) {
      // Transactional methods get withTransaction, others withSession. The block opened here is
      // closed by the extra brace emitted at the end of the route when slickRequireSession holds.
      if (method.isTransactional) s""" slickDb.withTransaction {  implicit session: ${SLICK_SESSION.name} =>"""
      else s""" slickDb.withSession {  implicit session: ${SLICK_SESSION.name} =>"""
    } else ""
    // Each URL parameter gives a typed val and a trace line. For example, id of type Long becomes
    // val id: Long = params.as[Long]("id") through the default case.
    val extractUrlProperties: List[String] = (for {property <- rest.urlParameters} yield {
      List(s"""    val ${property.name}: ${property.typee.generate} = ${extractPropertyFromRequest(property)}""",
        s"""    logger.trace("${property.name.capitalize}:" + ${property.name})""")
    }).flatten
    val extractQueryProperties: List[String] = (for {property <- rest.queryProperties} yield {
      List(s"""    val ${property.name}: ${property.typee.generate} = ${extractPropertyFromRequest(property)}""",
        s"""    logger.trace("${property.name.capitalize}:" + ${property.name})""")
    }).flatten
    // The body is parsed from JSON into the body DTO's type and bound as body.
    val extractBody: List[String] = rest.bodyDto.map(bodyDto => List(
      s"""    val body:${bodyDto.name} = parsedBody.extract[${bodyDto.name}]""",
      """    logger.trace("Body:" + body)""")
    ).getOrElse(List.empty)

    // The security property is bound to the servlet's current securityToken.
    val securityProperty: List[String] = rest.securityProperty.map(property => List(s"""    val ${property.name}: ${property.typee.generate} = securityToken""")).getOrElse(List.empty)

    // All request values are bound before the call, since the arguments refer to them by name.
    val requestExtracting: List[String] = extractUrlProperties ::: extractQueryProperties ::: extractBody ::: securityProperty

    // A DTO argument is built from its fields: each one comes from the body when the body DTO has
    // a field of that name, otherwise from the local val of the same name. With DTO User(name,
    // age) and a body holding name, the argument is new User(body.name, age).
    val methodParameters = method.properties.filterNot(_.isImplicit).map {
      case methodProperty if methodProperty.typee.declaration.isInstanceOf[DTO] =>
        val dtoArguments: List[String] = methodProperty.typee.declaration.asInstanceOf[DTO].properties.map(dtoProperty => {
          if (rest.bodyDto.isDefined && rest.bodyDto.get.properties.exists(_.name == dtoProperty.name))
            s"body.${dtoProperty.name}"
          else s"${dtoProperty.name}"
        })
        s"new ${methodProperty.typee.declaration.asInstanceOf[DTO].name}(${dtoArguments.mkString(", ")})"
      // A value that travels in the body is read from it, as a DTO's field is
      case methodProperty if rest.bodyDto.isDefined && rest.bodyDto.get.properties.exists(_.name == methodProperty.name) =>
        s"body.${methodProperty.name}"
      case methodProperty => methodProperty.name
    }.mkString(", ")

    // CLEAR empties the token; STORE keeps the authentication code from the response. Either runs
    // after the response is logged and before it is returned.
    val sessionHandling = rest.sessionHandling match {
      case Some(SessionHandling.CLEAR) => "\n    securityToken = \"\""
      case Some(SessionHandling.STORE) => "\n    securityToken = response.authenticationCode"
      case None => ""
    }

    // The HTTP verb is the lowercased rest type, so GET gives get("/users"). Results of type Try
    // are unwrapped with .get, so a Failure throws inside the route.
    s"""
       |  ${rest.restType.toString.toLowerCase}("/${rest.url}") {$slickSession
       |    logger.trace("Rest url: /${rest.url} type: ${rest.restType.toString}")
       |
       |${requestExtracting.mkString("\n")}
       |
       |    val response = ${decapitalize(api.name)}.${method.name}($methodParameters)${if (method.typee.isTry) ".get" else ""}
       |    logger.trace(s"Response: $$response")$sessionHandling
       |    response
       |${if (slickRequireSession) "    }" else ""}
       |  }""".stripMargin
  }

  /**
   * Case order matters: the list and option-of-list cases for text and enums must precede the
   * general LIST and OPTION cases, which would otherwise catch them.
   */
  def extractPropertyFromRequest(property: Property): String = {
    property.typee.declaration match {
      case LIST if property.typee.wrappedType.is(TEXT) =>
        s"""multiParams("${property.name}").toList"""
      case OPTION if property.typee.wrappedType.isList && property.typee.wrappedType.wrappedType.is(TEXT) =>
        s"""Some(multiParams("${property.name}").toList)"""
      case OPTION if property.typee.wrappedType.isList && property.typee.wrappedType.wrappedType.isEnum =>
        s"""Some(multiParams("${property.name}").toList.map(${property.typee.wrappedType.wrappedType.generate}.withName(_)))"""
      case OPTION if property.typee.wrappedType.isList && property.typee.wrappedType.wrappedType.isList && property.typee.wrappedType.wrappedType.wrappedType.is(TEXT) =>
        // Each value is split on '|', so ?tags=a|b&tags=c yields Some(List(List("a","b"),
        // List("c"))).
        s"""Some(multiParams("${property.name}").toList.map(_.split('|').toList))"""
      case OPTION if property.typee.wrappedType.isList && property.typee.wrappedType.wrappedType.isList && property.typee.wrappedType.wrappedType.wrappedType.isEnum =>
        s"""Some(multiParams("${property.name}").toList.map(_.split('|').toList.map(${property.typee.wrappedType.wrappedType.wrappedType.generate}.withName(_))))"""
      // A list of any other element is read from every value of its parameter, each converted as a
      // single value of that type is read.
      case LIST =>
        s"""multiParams("${property.name}").toList.map(${readValue(property.typee.wrappedType)})"""
      case OPTION if property.typee.wrappedType.isList =>
        s"""Some(multiParams("${property.name}").toList.map(${readValue(property.typee.wrappedType.wrappedType)}))"""

      // Dates and times are read in the servlet's JSON date format, as in request bodies.
      case OPTION if property.typee.wrappedType.is(DATE) || property.typee.wrappedType.is(TIME) =>
        s"""params.getAs[String]("${property.name}").map(${readValue(property.typee.wrappedType)})"""
      case OPTION if property.typee.wrappedType.isEnum =>
        s"""params.getAs[String]("${property.name}").map(${property.typee.wrappedType.generate}.withName(_))"""
      // The outer Some is always present, so a missing parameter gives Some(None).
      case OPTION if property.typee.wrappedType.isOptional =>
        s"""Some(params.getAs[${property.typee.wrappedType.wrappedType.generate}]("${property.name}"))"""
      case OPTION =>
        s"""params.getAs[${property.typee.wrappedType.declaration.name}]("${property.name}")"""
      case TEXT =>
        s"""params.as[String]("${property.name}")"""
      case DATE | TIME =>
        // json4s dateFormat.parse returns an Option; .get fails the request when the text does not
        // parse.
        s"""new DateTime(jsonFormats.dateFormat.parse(params("${property.name}")).get)"""
      // Uploads are always read from the field "thefile", whatever the property's name.
      case FILE => """ processFile(fileParams("thefile"))"""
      case declaration: EnumerationTypeDeclaration =>
        s"""${declaration.name}.withName(params.as[String]("${property.name}"))"""
      case UUID =>
        s"""UUID.fromString(params.as[String]("${property.name}"))"""
      case _ =>
        s"""params.as[${property.typee.generate}]("${property.name}")"""
    }

  }

  /**
   * The function that reads one value of the type from its text.
   */
  def readValue(typee: Type): String = typee.declaration match {
    case DATE | TIME => "value => new DateTime(jsonFormats.dateFormat.parse(value).get)"
    case declaration: EnumerationTypeDeclaration => s"${declaration.name}.withName(_)"
    // Other types use a conversion method named after the declaration, so Int gives _.toInt.
    case declaration => s"_.to${declaration.name}"
  }
}

case class RestApiFile(restApi: RestApi) extends ScalaFile {
  val project = restApi.restLayer.project
  val packagee: String = restApi.packagee.get
  val name: String = restApi.name

  importt(s"${project.apiLayer.packagee}._")
  // Imports the Slick layer's package when present, otherwise Cassandra's; with neither layer,
  // head throws.
  importt(s"${List(project.slickLayer, project.cassandraLayer).flatten.head.packagee}._")
  importt("org.scalatra._")
  importt("org.scalatra.json._")
  importt("org.json4s._")
  importt(DATE)
  importt(UUID)

  if (project.slickLayer.nonEmpty) {
    importt(SLICK_DB)
    importt(SLICK_SESSION)
  }

  if (project.cassandraLayer.nonEmpty) {
    importt(CASSANDRA_SESSION)
  }

  // The servlet class is declared before the body DTOs.
  declaration(restApi)
  // Each route's body DTO is declared at the top level, after the class: json4s cannot build a case
  // class declared inside HttpApi.
  project.apiLayer.apis.flatMap(_.methods).flatMap(_.rest).flatMap(_.bodyDto).foreach(declaration(_))
}
