/*
 * Builds Scala source text for a Scalatra HTTP layer from a ProjectModel. It produces paths and
 * contents for three files: an abstract servlet of generated routes, a hand-editable subclass, and
 * a secured base servlet with JSON serializers. generateRestAPIContent walks every API group and
 * calls generateApi for each method that has a rest definition. generateApi in turn uses
 * extractPropertyFromRequest to turn each request property into an expression that reads the
 * parameter. Paths under src-gen hold regenerated files and src holds the custom one; every method
 * is a stateless string builder over the model.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator._
import eu.lornelia.generator.api.{Api, DTO, ApiMethod}
import eu.lornelia.generator.persistence.{SLICK_SESSION, CASSANDRA_SESSION}
import eu.lornelia.util.StringUtil

object ScalatraRestGenerator extends RestGenerator {

  /**
   * The path is rooted at the model's defaultFilePath, so a defaultFilePath of a/b gives
   * src-gen/main/scala/a/b/web/GeneratedHttpApi.scala.
   */
  def generateRestAPIPath(projectModel: ProjectModel): String = {
    s"src-gen/main/scala/${projectModel.defaultFilePath}/web/GeneratedHttpApi.scala"
  }

  /**
   * The generated class declares abstract members that a concrete subclass must supply. slickDb
   * appears only when Slick models exist, and the implicit Cassandra session only when Cassandra
   * models exist. Each API group gets an accessor, so group UserApi yields def userApi:UserApi.
   * Routes are emitted only for methods whose rest is defined, which keeps the .get in generateApi
   * from failing.
   */
  def generateRestAPIContent(projectModel: ProjectModel): String = {
    val defaultPackage = projectModel.defaultPackage
    s"""package ${defaultPackage}.web
       |
       |import ${defaultPackage}.api._
       |import ${defaultPackage}.exception._
       |import ${defaultPackage}.persistence._
       |import org.scalatra._
       |import org.scalatra.json._
       |import org.json4s._
       |
       |abstract class GeneratedHttpApi extends AbstractSecuredServlet with JacksonJsonSupport {
       |
       |${if (projectModel.slickModels.nonEmpty) s"  def slickDb: scala.slick.jdbc.JdbcBackend.Database" else ""}
       |${if (projectModel.cassandraModels.nonEmpty) s"  implicit def cassandraDbSession: ${CASSANDRA_SESSION.name}" else ""}
       |  ${projectModel.apis.map(group => s"def ${StringUtil.decapitalize(group.name)}:${group.name}").mkString("\n  ")}
       |
       |  before() {
       |    contentType = formats("json")
       |  }
       |
       |${projectModel.apis.map(api => api.methods.filter(_.rest.isDefined).map(method => generateApi(api, method))).flatten.mkString("\n")}
       |}""".stripMargin
  }

  /**
   * Unlike the generated files, this one goes under src rather than src-gen.
   */
  def generateCustomRestAPIPath(projectModel: ProjectModel): String = {
    s"src/main/scala/${projectModel.defaultFilePath}/web/HttpApi.scala"
  }

  /**
   * The body is whatever generateClass renders for httpApiClass, preceded by the package line and
   * the api import.
   */
  def generateCustomRestApiContent(projectModel: ProjectModel): String = {
    val defaultPackage = projectModel.defaultPackage
    s"""package ${defaultPackage}.web
      |
      |import ${defaultPackage}.api._
      |
      |${generateClass(projectModel.httpApiClass)}""".stripMargin
  }

  /**
   * Requires method.rest to be defined; rest.get throws otherwise, so callers must filter first as
   * generateRestAPIContent does.
   */
  private def generateApi(api: Api, method: ApiMethod): String = {
    val rest = method.rest.get

    // Each URL parameter becomes a typed val plus a trace line; query parameters below use the
    // same extraction.
    val extractUrlProperties = rest.urlParameters.map { property =>
      List(
        s"""    val ${property.name}: ${property.dataType.name} = ${extractPropertyFromRequest(property)}""",
        s"""    logger.trace("${property.name.capitalize}:" + ${property.name})"""
      )
    }.flatten

    val extractQueryProperties = rest.queryProperties.map { property =>
      List(
        s"""    val ${property.name}: ${property.dataType.name} = ${extractPropertyFromRequest(property)}""",
        s"""    logger.trace("${property.name.capitalize}:" + ${property.name})"""
      )
    }.flatten

    // Nil when no body DTO exists, so the list concatenation below is unaffected.
    val extractBody = rest.bodyDto.map { bodyDto =>
      List(
        s"""    val body:${bodyDto.name} = parsedBody.extract[${bodyDto.name}]""",
        s"""    logger.trace("Body:" + body)"""
      )
    }.getOrElse(Nil)

    // securityToken in the generated servlet halts with 401 when the cookie is missing, so secured
    // routes stop before the service call.
    val securityProperty = rest.securityProperty.map{ property =>
      List(s"""    val ${property.name}: ${property.dataType.name} = securityToken""")
    }.getOrElse(Nil)

    // The vals must precede the service call, because methodParameters refers to them by name.
    val requestExtracting = extractUrlProperties ::: extractQueryProperties ::: extractBody ::: securityProperty

    val slickRequireSession = method.properties.exists(_.basicType == SLICK_SESSION)

    // Implicit properties, such as a Slick session, are left out of the argument list. A DTO
    // argument is rebuilt with its constructor, using body.field for fields present in the body
    // DTO and the bare name otherwise. For example, DTO Foo(id, name) with a body containing only
    // name gives new Foo(id, body.name), where id must match an extracted val.
    val methodParameters = method.properties.filterNot(_.isImplicit).map { methodProperty =>
      methodProperty.dataType match {
        case dto:DTO =>
          val dtoArguments: Seq[String] = dto.properties.map { dtoProperty =>
            if(rest.bodyDto.isDefined && rest.bodyDto.get.properties.exists(_.name == dtoProperty.name)) {
              s"body.${dtoProperty.name}"
            } else {
              dtoProperty.name
            }
          }
          s"new ${dto.name}(${dtoArguments.mkString(", ")})"
        case _ => methodProperty.name
      }
    }.mkString(", ")

    // Opens a block binding an implicit session, transactional when the method asks for it; the
    // template below adds the matching closing brace only when slickRequireSession is set.
    val slickSession = if(slickRequireSession) {
      if(method.isTransactional) {
        s""" slickDb.withTransaction {  implicit session: ${SLICK_SESSION.name} =>"""
      } else {
        s""" slickDb.withSession {  implicit session: ${SLICK_SESSION.name} =>"""
      }
    } else ""

   // The verb is apiType lowercased, so GET yields get("/url"). Fallible methods get .get
   // appended, so a failure throws inside the route and reaches the servlet's error handler.
   // $$response becomes $response in the output, so the generated code interpolates at runtime.
   s"""${if (rest.bodyDto.isDefined) s"  ${generateClass(rest.bodyDto.get)}" else ""}
       |  ${rest.apiType.toString.toLowerCase}("/${rest.url}") {$slickSession
       |    logger.trace("Rest url: /${rest.url} type: ${rest.apiType.toString}")
       |
       |${requestExtracting.mkString("\n")}
       |
       |    val response = ${StringUtil.decapitalize(api.name)}.${method.name}($methodParameters)${if (method.isFallible) ".get" else ""}
       |    logger.trace(s"Response: $$response")
       |    response
       |${if(slickRequireSession) "    }" else ""}
       |  }""".stripMargin

  }

  /**
   * Case order matters, because the specific OPTION and LIST patterns must come before the general
   * option@OPTION(nestedType) and wildcard cases. For example, OPTION(LIST(Color)) named c gives
   * Some(multiParams("c").toList.map(Color.withName(_))). Nested lists split each repeated
   * parameter on the pipe character.
   */
  def extractPropertyFromRequest(property: Property): String = {
     property.dataType match {
      case LIST(TEXT) => s"""multiParams("${property.name}").toList"""
      case option@OPTION(LIST(nestedType)) =>
        nestedType match {
          case TEXT => s"""Some(multiParams("${property.name}").toList)"""
          case enum: EnumerationType => s"""Some(multiParams("${property.name}").toList.map(${enum.name}.withName(_)))"""
          case LIST(TEXT) => s"""Some(multiParams("${property.name}").toList.map(_.split('|').toList))"""
          case LIST(enum:EnumerationType) => s"""Some(multiParams("${property.name}").toList.map(_.split('|').toList.map(${enum.name}.withName(_))))"""
          case _ => s"""params.getAs[${option.wrappedType.name}]("${property.name}")"""
        }
      case OPTION(DATE) => s"""params.getAs[Date](("${property.name}","FORMAT"))"""
      case OPTION(enum: EnumerationType) => s"""params.getAs[String]("${property.name}").map(${enum.name}.withName(_))"""
      // Wrapping in Some means an absent parameter becomes Some(None) rather than None.
      case OPTION(OPTION(nestedType)) => s"""Some(params.getAs[${nestedType.name}]("${property.name}"))"""
      case option@OPTION(nestedType) => s"""params.getAs[${option.wrappedType.name}]("${property.name}")"""
      case TEXT => s"""params.as[String]("${property.name}")"""
      case DATE => s"""params.as[Date](("${property.name}","FORMAT"))"""
      case FILE => s""" processFile(fileParams("thefile"))"""
      case enum:EnumerationType => s"""${enum.name}.withName(params.as[String]("${property.name}"))"""
      // The fallback reads through the property's basicType name rather than its dataType name.
      case _ => s"""params.as[${property.basicType.name}]("${property.name}")"""
    }
  }

  def generateSecuredServletPath(project: ProjectModel): String = {
    s"src-gen/main/scala/${project.defaultFilePath}/web/AbstractSecuredServlet.scala"
  }

  /**
   * The base servlet maps BadRequestException and DataConstraintException to 400,
   * UnauthorizedException to 401 and anything else to 500, each carrying the exception's code. It
   * reads the token from the X-SPORT-AUTH cookie. Its formats send byte arrays as Base64 strings,
   * DateTime through the format's dateFormat and UUID as text, and add one serializer per
   * enumeration.
   */
  def generateSecuredServletContent(project: ProjectModel): String = {
    val defaultPackage = project.defaultPackage
    s"""package ${defaultPackage}.web

import ${defaultPackage}.exception.{BadRequestException, DataConstraintException, UnauthorizedException}
import ${defaultPackage}.util.Logging
import ${defaultPackage}.persistence._
import ${defaultPackage}.api._
import org.json4s.{DefaultFormats, Formats}
import org.scalatra.{BadRequest, InternalServerError, ScalatraServlet, Unauthorized}
import org.json4s._
import java.util._
import org.joda.time.DateTime
import sun.misc.BASE64Encoder

abstract class AbstractSecuredServlet extends ScalatraServlet with Logging {

  val SECURITY_TOKEN = "X-SPORT-AUTH"

  protected implicit val jsonFormats: Formats = DefaultFormats + new ArrayByteSerializer + DateTimeSerializer +  new UUIDSerializer + ${project.enumerations.map(enum => s"new ${enum.name}Serializer").mkString(" + ")}

  error {
    case BadRequestException(code) =>
      logger.trace("BadRequest error occurred with code: " + code)
      halt(BadRequest(body = code))
    case DataConstraintException(code) =>
      logger.trace("Data constraint error occurred with code: " + code)
      halt(BadRequest(body = code))
    case UnauthorizedException(code) =>
      logger.trace("Unauthorized error occurred with code: " + code)
      halt(Unauthorized(body = code))
    case e =>
      logger.error("Unknown error occurred", e)
      halt(InternalServerError(reason = e.toString))
  }

  def securityToken: String = cookies.get(SECURITY_TOKEN) match {
    case Some(authCode) =>
      logger.trace("Requested security token is found")
      authCode
    case None =>
      logger.error("Security token doesn't exist")
      halt(Unauthorized(reason = "USER_CREDENTIALS_ARE_INVALID"))
  }

  def securityToken_=(token: String) = cookies.set(SECURITY_TOKEN, token)

}

class ArrayByteSerializer extends Serializer[Array[Byte]] {
  private val MyClassClass = classOf[Array[Byte]]

  def deserialize(implicit format: Formats): PartialFunction[(TypeInfo, JValue), Array[Byte]] = {
    case (TypeInfo(MyClassClass, _), json) => json match {
      case JString(content) =>
        new sun.misc.BASE64Decoder().decodeBuffer(content)
      case x => throw new MappingException("Can't convert " + x + " to Array[Byte]")
    }
  }

  def serialize(implicit formats: Formats): PartialFunction[Any, JValue] = {
    case x: Array[Byte] => JString(new BASE64Encoder().encode(x))
  }
}

case object DateTimeSerializer extends CustomSerializer[DateTime](format => ( {
  case JString(s) =>
    val milliseconds: Long = format.dateFormat.parse(s).map(_.getTime).getOrElse(throw new MappingException("Invalid date format " + s))
    new DateTime(milliseconds)
}, {
  case d: DateTime => JString(format.dateFormat.format(d.toDate))
}
  ))

class UUIDSerializer extends Serializer[UUID] {
  private val MyClassClass = classOf[UUID]

  def deserialize(implicit format: Formats): PartialFunction[(TypeInfo, JValue), UUID] = {
    case (TypeInfo(MyClassClass, _), json) => json match {
      case JString(content) => UUID.fromString(content)
      case x => throw new MappingException("Can't convert " + x + " to UUID")
    }
  }

  def serialize(implicit formats: Formats): PartialFunction[Any, JValue] = {
    case x: UUID => JString(x.toString)
  }
}

${project.enumerations.map(generateEnumSerializer).mkString("\n\n")}""".stripMargin
  }

  // Margins are left in place; generateSecuredServletContent strips them.
  private def generateEnumSerializer(enum: EnumerationType): String = {
    // The generated serializer writes a value as JString(x.name) and reads it back with withName.
    // Any JSON other than a string raises a MappingException.
    val enumName = enum.name
    s"""class ${enumName}Serializer extends Serializer[${enumName}] {
      |  private val MyClassClass = classOf[${enumName}]
      |
      |  def deserialize(implicit format: Formats): PartialFunction[(TypeInfo, JValue), ${enumName}] = {
      |    case (TypeInfo(MyClassClass, _), json) => json match {
      |      case JString(content) => ${enumName}.withName(content)
      |      case x => throw new MappingException("Can't deserialize " + x + " to ${enumName}")
      |    }
      |  }
      |
      |  def serialize(implicit formats: Formats): PartialFunction[Any, JValue] = {
      |    case x: ${enumName} => JString(x.name)
      |  }
      |}"""
  }

}
