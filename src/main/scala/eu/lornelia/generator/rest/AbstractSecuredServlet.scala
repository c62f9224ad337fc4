/*
 * Produces the Scala source for an abstract Scalatra servlet that every secured endpoint can
 * share. The generated body sets up json4s formats, maps known exceptions to HTTP responses, and
 * reads or writes an authentication token. It also adds serializers for byte arrays, dates, UUIDs
 * and each given enumeration. The text is held in value, and the enumeration list is spliced in
 * twice: once into the formats and once as serializer classes after the trait.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.{EnumerationTypeDeclaration, SimpleClass}
import eu.lornelia.generator.util.Logging

/**
 * The package comes from the web layer, so the generated class sits beside the other REST classes
 * of that layer.
 */
case class AbstractSecuredServlet(webLayer: RestLayer, enumerations: List[EnumerationTypeDeclaration], logging: Logging)
  extends SimpleClass(
    name = "AbstractSecuredServlet",
    packagee = Some(webLayer.packagee)
  ) {

  val project = webLayer.project

  abstractt

  parent(ScalatraServlet)
  // The generated body calls logger, which it expects from this logging parent.
  parent(logging)

  override val value: Option[String] =
    // The token is looked up in the cookie first and then in the request header, so a cookie "abc"
    // wins over a header "xyz". If neither is present, the request halts with 401 and
    // USER_CREDENTIALS_ARE_INVALID. The error block returns 400 for bad-request and
    // data-constraint exceptions and 401 for unauthorized ones, using the exception's code as the
    // body. Any other exception is logged and returns 500. Dates are parsed and printed with the
    // formats' dateFormat, and an unparsable string raises MappingException.
    Some( s"""{
       |
       |  val SECURITY_TOKEN = "X-SPORT-AUTH"
       |
       |  protected implicit val jsonFormats: Formats = DefaultFormats + new ArrayByteSerializer + DateTimeSerializer + new UUIDSerializer + ${enumerations.map(d => s"new ${d.name}Serializer").mkString(" + ")}
       |
       |  error {
       |    case BadRequestException(code) =>
       |      logger.trace("BadRequest error occurred with code: " + code)
       |      halt(BadRequest(body = code))
       |    case DataConstraintException(code) =>
       |      logger.trace("Data constraint error occurred with code: " + code)
       |      halt(BadRequest(body = code))
       |    case UnauthorizedException(code) =>
       |      logger.trace("Unauthorized error occurred with code: " + code)
       |      halt(Unauthorized(body = code))
       |    case e =>
       |      logger.error("Unknown error occurred", e)
       |      halt(InternalServerError(reason = e.toString))
       |  }
       |
       |  def securityToken: String = (cookies.get(SECURITY_TOKEN), request.header(SECURITY_TOKEN)) match {
       |    case (Some(authCode), _) =>
       |      logger.trace("Requested security token is found in cookie")
       |      authCode
       |    case (_, Some(authCode)) =>
       |      logger.trace("Requested security token is found in header cookie")
       |      authCode
       |    case _ =>
       |      logger.error("Security token doesn't exist")
       |      halt(Unauthorized(reason = "USER_CREDENTIALS_ARE_INVALID"))
       |  }
       |
       |  def securityToken_=(token: String) = cookies.set(SECURITY_TOKEN, token)
       |
       |}
       |
       |class ArrayByteSerializer extends Serializer[Array[Byte]] {
       |  private val MyClassClass = classOf[Array[Byte]]
       |
       |  def deserialize(implicit format: Formats): PartialFunction[(TypeInfo, JValue), Array[Byte]] = {
       |    case (TypeInfo(MyClassClass, _), json) => json match {
       |      case JString(content) =>
       |        new sun.misc.BASE64Decoder().decodeBuffer(content)
       |      case x => throw new MappingException("Can't convert " + x + " to Array[Byte]")
       |    }
       |  }
       |
       |  def serialize(implicit formats: Formats): PartialFunction[Any, JValue] = {
       |    case x: Array[Byte] => JString(new BASE64Encoder().encode(x))
       |  }
       |}
       |
       |case object DateTimeSerializer extends CustomSerializer[DateTime](format => ( {
       |  case JString(s) =>
       |    val milliseconds: Long = format.dateFormat.parse(s).map(_.getTime).getOrElse(throw new MappingException("Invalid date format " + s))
       |    new DateTime(milliseconds)
       |}, {
       |  case d: DateTime => JString(format.dateFormat.format(d.toDate))
       |}
       |  ))
       |
       |class UUIDSerializer extends Serializer[UUID] {
       |  private val MyClassClass = classOf[UUID]
       |
       |  def deserialize(implicit format: Formats): PartialFunction[(TypeInfo, JValue), UUID] = {
       |    case (TypeInfo(MyClassClass, _), json) => json match {
       |      case JString(content) => UUID.fromString(content)
       |      case x => throw new MappingException("Can't convert " + x + " to UUID")
       |    }
       |  }
       |
       |  def serialize(implicit formats: Formats): PartialFunction[Any, JValue] = {
       |    case x: UUID => JString(x.toString)
       |  }
       |}
       |
       |${enumerations.map(generateEnumSerializer).mkString("\n\n")}""".stripMargin
    )

  // margins are left in place; the enclosing value strips them
  private def generateEnumSerializer(enum: EnumerationTypeDeclaration) =
    // For an enumeration named Color this yields ColorSerializer, which reads a JSON string
    // through Color.withName and writes x.name. Any non-string JSON value throws MappingException.
    s"""class ${enum.name}Serializer extends Serializer[${enum.name}] {
      |  private val MyClassClass = classOf[${enum.name}]
      |
      |  def deserialize(implicit format: Formats): PartialFunction[(TypeInfo, JValue), ${enum.name}] = {
      |    case (TypeInfo(MyClassClass, _), json) => json match {
      |      case JString(content) => ${enum.name}.withName(content)
      |      case x => throw new MappingException("Can't deserialize " + x + " to ${enum.name}")
      |    }
      |  }
      |
      |  def serialize(implicit formats: Formats): PartialFunction[Any, JValue] = {
      |    case x: ${enum.name} => JString(x.name)
      |  }
      |}"""
}
