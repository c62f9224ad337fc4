/*
 * Describes the API layer of a code generator: an Api collects ApiMethod models (find, paged find,
 * CRUD save/get/update/delete and custom methods), and each one builds its request and response
 * DTOs and renders its Scala body as a string. Methods are set up by chained builder calls
 * (session, transactional, secured, restGet and so on) that set vars and add implicit properties,
 * and Rest splits a method's flattened properties into URL, query and body parameters. crud runs
 * one shared query through a get method whose response DTO and DAO find method are reused by save,
 * update and delete. ApiFile then writes out the Api class and every DTO it registered, with its
 * companion.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.noSql.CASSANDRA_SESSION
import eu.lornelia.generator.persistence.sql.SLICK_SESSION
import eu.lornelia.generator._
import eu.lornelia.generator.persistence._
import eu.lornelia.generator.service.{SecuredService, Service}
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.StringUtil

import scala.collection.mutable.ListBuffer

/**
 * Calls caseClass in the constructor body, so it applies to each DTO created here before any
 * properties are added.
 */
case class DTO(name: String, packagee: Option[String]) extends Class {
  caseClass
}

object RestType extends Enumeration {
  type RestType = Value
  val GET, POST, PUT, DELETE = Value
}

object SessionHandling extends Enumeration {
  type SessionHandling = Value
  val STORE, CLEAR = Value
}

/**
 * Binds a method to a URL and an HTTP verb, and derives each parameter group from the method's
 * current properties every time it is read.
 */
case class Rest(method: ApiMethod, url: String, restType: RestType.Value) {

  /**
   * Stays None unless set after construction; the authentication API sets STORE for sign-up and
   * sign-in and CLEAR for sign-out.
   */
  var sessionHandling: Option[SessionHandling.SessionHandling] = None

  /**
   * Finds the authentication code property, which addSecurity adds as a text property when a
   * method is first secured.
   */
  def securityProperty: Option[Property] = method.properties.find(_.name == Property.AUTHENTICATION_CODE)

  /**
   * Takes the first property whose declared type is a DTO, so a method with a requestDto parameter
   * returns that DTO.
   */
  def requestDto: Option[DTO] = method.properties.map(_.typee.declaration).collectFirst {
    case dto: DTO => dto
  }

  /**
   * Drops implicit session properties and the authentication code, then replaces each DTO-typed
   * property with that DTO's own fields; a requestDto with fields id and name yields [id, name].
   */
  private def allProperties: List[Property] = {
    method.properties.filterNot(_.isImplicit).filterNot(_.name == Property.AUTHENTICATION_CODE).flatMap { property =>
      property.typee.declaration match {
        case dto: DTO => dto.properties
        case other => List(property)
      }
    }
  }

  /**
   * Example: "users/:id/posts/:postId" splits on "/:" into ["users", "id/posts", "postId"]; the
   * leading part is dropped and each remaining part is cut at its next "/", giving ["id",
   * "postId"]. A URL with no ":" segment yields Nil.
   */
  private def urlParamNames: List[String] = url.split("/:").toList match {
    case uri :: dirtyParamNames => dirtyParamNames.map(_.split("/").head)
    case _ => Nil
  }

  /**
   * Keeps the order of allProperties, not the order in the URL, and recomputes the URL names for
   * each property.
   */
  def urlParameters: List[Property] = {
    allProperties.filter { property =>
      urlParamNames.contains(property.name)
    }
  }

  /**
   * GET and DELETE send every non-URL property as a query parameter; POST and PUT send none, so
   * everything left over ends up in the body.
   */
  def queryProperties: List[Property] = restType match {
    case RestType.GET | RestType.DELETE =>
      allProperties.diff(urlParameters)
    case RestType.POST | RestType.PUT =>
      List()
  }

  /**
   * Builds a fresh DTO on every call, named after the method ("saveItem" gives "SaveItemBodyDTO"),
   * with no package and without registering it in the Api's DTO list; for GET and DELETE the
   * leftover is normally empty, so the result is None.
   */
  def bodyDto: Option[DTO] = {
    allProperties.diff(urlParameters ::: queryProperties) match {
      case Nil =>
        None
      case props =>
        val requestDto = DTO(s"${method.name.capitalize}BodyDTO", None)
        props.foreach(requestDto.add(_))
        Some(requestDto)
    }
  }

}

trait Secured

/**
 * An empty role list is what secured produces, and the generated secure call then gets no role
 * argument.
 */
case class RoleSecured(requestedRoles: List[EnumerationValue]) extends Secured

/**
 * joinProperties is the join path from the query to the user column, userColumn is compared with
 * the signed-in user, and overrideByRoles lists the roles that skip that filter.
 */
case class DataSecured(joinProperties: List[PersistenceProperty], userColumn: PersistenceProperty, overrideByRoles: List[EnumerationValue]) extends Secured

trait ApiMethod extends Method {
  def belongsTo: Api

  def securedService: Option[SecuredService]

  var basicTypeGenericsParams: List[TypeDeclaration] = Nil

  /**
   * Set to true only by transactional.
   */
  var isTransactional: Boolean = false

  def requestDto: Option[DTO]

  /**
   * Casts the first base type's declaration to DTO, so a method whose type is not built on a DTO
   * throws ClassCastException here.
   */
  def responseDto: DTO = typee.firstBaseType.declaration.asInstanceOf[DTO]

  def transactional: this.type = {
    isTransactional = true
    this
  }

  /**
   * Adds the implicit session with no duplicate check; addSecurity checks for an existing session
   * of the same name itself.
   */
  def slickSession: this.type = {
    property(Property.SLICK_SESSION, Type(SLICK_SESSION)).implictt
    this
  }

  /**
   * Adds the Slick session and then marks the method transactional; transactional returns this, so
   * the chain can continue.
   */
  def slickTransactional: this.type = {
    slickSession
    transactional
  }

  def cassandraSession: this.type = {
    property(Property.CASSANDRA_SESSION, Type(CASSANDRA_SESSION)).implictt
    this
  }

  def cassandraTransactional: this.type = {
    cassandraSession
    transactional
  }

  /**
   * Picks the session builder that matches the persistence type of the table or model the method
   * works on.
   */
  def session(persistenceType: PersistenceType.Value): this.type = {
    persistenceType match {
      case PersistenceType.SQL => slickSession
      case PersistenceType.NOSQL => cassandraSession
    }
  }

  /**
   * Set by the restGet, restPost, restPut and restDelete builders; each call replaces the previous
   * Rest.
   */
  var rest: Option[Rest] = None

  /**
   * Creating the Rest with this lets it read the method's properties lazily, so properties added
   * after this call still show up in its URL, query and body split.
   */
  private def rest(url: String, apiType: RestType.Value): this.type = {
    rest = Some(Rest(this, url, apiType))
    this
  }

  def restGet(url: String): this.type = rest(url, RestType.GET)

  def restPost(url: String): this.type = rest(url, RestType.POST)

  def restPut(url: String): this.type = rest(url, RestType.PUT)

  def restDelete(url: String): this.type = rest(url, RestType.DELETE)

  var roleSecurity: Option[RoleSecured] = None

  /**
   * addSecurity runs only on the first security call of either kind, so the authentication code
   * and security session are added once; a later call only replaces roleSecurity. fallible is
   * returned last so the chain keeps this.type.
   */
  def roleSecured(requestedRoles: EnumerationValue*): this.type = {
    if (dataSecurity.isEmpty && roleSecurity.isEmpty) {
      addSecurity()
    }
    roleSecurity = Some(RoleSecured(requestedRoles.toList))
    fallible
  }

  /**
   * Role security with no roles: isSecured becomes true, but the secure call lists no roles.
   */
  def secured: this.type = {
    roleSecured()
  }

  def isSecured: Boolean = roleSecurity.isDefined || dataSecurity.isDefined

  var dataSecurity: Option[DataSecured] = None

  /**
   * Same once-only setup as roleSecured; with the default empty overrideByRoles, daoMethod adds a
   * plain equality filter on the user column.
   */
  def dataSecured(joinProperties: List[PersistenceProperty], userColumn: PersistenceProperty, overrideByRoles: List[EnumerationValue] = Nil): this.type = {
    if (dataSecurity.isEmpty && roleSecurity.isEmpty) {
      addSecurity()
    }
    dataSecurity = Some(DataSecured(joinProperties, userColumn, overrideByRoles))
    fallible
  }

  /**
   * securedService.get throws NoSuchElementException when the Api has no secured service, so an
   * Api without one cannot host secured methods. A user DAO session type other than the two
   * matched values throws MatchError.
   */
  private def addSecurity(): Unit = {
    text(Property.AUTHENTICATION_CODE)

    val securitySessionName = securedService.get.security.userModel.dao.sessionType match {
      case SLICK_SESSION => Property.SLICK_SESSION
      case CASSANDRA_SESSION => Property.CASSANDRA_SESSION
    }

    // Skips adding the session when the method already has one with the same basic name, so a
    // method that called session(...) first does not get a second implicit session.
    if (!properties.exists(_.basicName == securitySessionName)) {
      securedService.get.security.userModel.dao.sessionType match {
        case SLICK_SESSION => slickSession
        case CASSANDRA_SESSION => cassandraSession
      }
    }
  }

  /**
   * The user column that data security names, and the session-user request of a query's secure,
   * are filled from the signed-in user.
   */
  def isSecurityProperty(name: String): Boolean = {
    dataSecurity match {
      // A name that is not the user column falls through to the SESSION_USER check, so under data
      // security both names count as filled from the user.
      case Some(secured) if secured.userColumn.name == name =>
        true
      case _ =>
        name == Property.SESSION_USER
    }
  }

  /**
   * Produces the generated body. It opens with "Try {" when the type is a Try. When secured, the
   * body is wrapped in secure(...) { implicit user: <user model> => ... } and indented two more spaces.
   * Roles ADMIN and USER add ", ADMIN :: USER :: Nil" after the authentication code; with no roles
   * nothing is added. With no customValue the body is ???.
   */
  def apiMethodImplementation(customValue: Option[String]) =
    // Each body line starts with | so stripMargin can trim the indentation, and the secured branch
    // emits its own brace to close the secure block before the final closing brace.
    s"""${if (typee.isTry) "Try {" else "{"}${if (isSecured) s"\n    secure(${Property.AUTHENTICATION_CODE}${if (roleSecurity.isDefined && roleSecurity.get.requestedRoles.nonEmpty) roleSecurity.get.requestedRoles.map(_.value).mkString(", ", " :: ", " :: Nil") else ""}) { implicit user: ${securedService.get.security.userModel.name} =>" else ""}
       |${if (isSecured) "  " else ""}    ${generateLogTrace}
       |${customValue getOrElse (s"${if (isSecured) "  " else ""}    ???")}${if (isSecured) """
    }""" else ""}
       |  }""".stripMargin

  /**
   * A query with joins returns nested tuples, left-nested in join order, and this builds one
   * accessor expression per response property into that shape.
   */
  def daoResultToResponseDto(resultName: String, daoMethod: DaoFindMethod): List[Value] = {
    // The main query comes first and the joins follow in order; indexOf on this list decides how
    // deep each table sits in the tuple.
    val queries = daoMethod.query :: daoMethod.query.allJoins(false).map(_._1.query)

    val dtoConstructorProperties = for {
      responseProperty <- daoMethod.query.allResponseProperties(false)
      query = responseProperty._1.belongsTo
      // With three queries (main, j1, j2) the result is ((main, j1), j2): main gives "._1._1", j1
      // (index 1, 3 - 1 = 2) gives "._1._2", and j2 (index 2) gives "._2".
      queryPath = if (queries.head == query) {
        (1 to queries.size).filter(_ > 1).map(_ => "._1").mkString
      } else {
        (1 to (queries.size - queries.indexOf(query))).filter(_ > 1).map(_ => "._1").mkString + "._2"
      }
      // A table under a LEFT join is an Option, so its fields are mapped out of it.
      field = if (responseProperty._2) s".map(_.${responseProperty._1.mappedTo.name})" else s".${responseProperty._1.mappedTo.name}"
    } yield s"$resultName$queryPath$field"

    dtoConstructorProperties.map(SimpleValue(_))
  }

}

/**
 * path leads from the model to the column: a single element is a column on the model itself, and
 * longer paths go through references. save and update hold the request type, and None leaves the
 * property out of that operation, because crud keeps only the defined ones.
 */
case class CrudProperty(name: String, path: List[PersistenceProperty], var save: Option[RequestType.Value] = Some(RequestType.SAME), var update: Option[RequestType.Value] = Some(RequestType.SAME),
                        var defaultSave: Option[Value] = None, var defaultUpdate: Option[Value] = None) {

  /**
   * Varargs form, so a call can list the path elements directly, as in new CrudProperty("city",
   * address, city).
   */
  def this(name: String, path: PersistenceProperty*) = this(name, path.toList)

  /**
   * When true, crud adds this property to the shared query's response, so it appears in the get
   * response DTO that save and update also return.
   */
  var overview: Boolean = true

  def noOverview: this.type = {
    overview = false
    this
  }

  def noSave: this.type = {
    save = None
    this
  }

  def optionalSave: this.type = {
    save = Some(RequestType.OPTIONAL_REQUEST)
    this
  }

  def mandatorySave: this.type = {
    save = Some(RequestType.MANDATORY)
    this
  }

  def noUpdate: this.type = {
    update = None
    this
  }

  def optionalUpdate: this.type = {
    update = Some(RequestType.OPTIONAL_REQUEST)
    this
  }

  def mandatoryUpdate: this.type = {
    update = Some(RequestType.MANDATORY)
    this
  }

  /**
   * A default value also removes the property from the save request DTO, because SaveApiMethod
   * only adds properties whose defaultSave is empty.
   */
  def defaultSave(value: Value): this.type = {
    defaultSave = Some(value)
    this
  }

  /**
   * Likewise removes the property from the update request DTO and assigns the default instead.
   */
  def defaultUpdate(value: Value): this.type = {
    defaultUpdate = Some(value)
    this
  }

  /**
   * Sets the model property from the request value: an optional request only when it is present,
   * a mandatory one into the optional column it was unwrapped from.
   */
  def assignment(target: String, requestType: Option[RequestType.Value], requestValue: String): String = requestType match {
    // With target "entity.name" and value "saveDto.name": OPTIONAL_REQUEST gives
    // "saveDto.name.foreach(value => entity.name = value)", MANDATORY gives "entity.name =
    // Some(saveDto.name)", and SAME or None gives "entity.name = saveDto.name".
    case Some(RequestType.OPTIONAL_REQUEST) => s"$requestValue.foreach(value => $target = value)"
    case Some(RequestType.MANDATORY) => s"$target = Some($requestValue)"
    case _ => s"$target = $requestValue"
  }

}

/**
 * The vals below are evaluated in order during construction and register new DTOs with the Api and
 * a new enumeration with the project, so building a second method with the same name registers
 * duplicates.
 */
case class FindApiMethod(belongsTo: Api, securedService: Option[SecuredService], name: String, query: Query, pageable: Boolean, defaults: Map[String, Value] = Map.empty) extends ApiMethod {
  val dao: Dao = query.table.dao

  /**
   * Example: a method "items" with sort properties title and date registers enumeration
   * "ItemsSort" with values title and date.
   */
  val sortEnum: Option[EnumerationTypeDeclaration] = {
    if (query.allSortProperties.nonEmpty) {
      val enumerationType = belongsTo.apiLayer.project.enumeration(name.capitalize + "Sort")
      query.allSortProperties.foreach { property =>
        enumerationType.value(property.name)
      }
      Some(enumerationType)
    } else {
      None
    }
  }

  /**
   * Runs during construction, while dataSecurity is still None, so only SESSION_USER and defaulted
   * properties are dropped here; the data-security filter only reaches the query later, in
   * daoMethod. The DTO exists only if there are request properties, paging or sorting.
   */
  val requestDto: Option[DTO] = {
    val requestProperties = query.allRequestProperties.filterNot(property => isSecurityProperty(property.name) || defaults.contains(property.name))
    if (requestProperties.nonEmpty || sortEnum.nonEmpty || pageable) {
      val dto = belongsTo.dto(name.capitalize + "Dto")

      requestProperties.foreach(property => dto.propertyAs(property.name, property))

      if (pageable) {
        dto.int(Property.FROM)
        dto.int(Property.MAX_ROW_COUNT)
      }

      if (sortEnum.isDefined) {
        dto.enum(Property.SORT_ORDER, SortOrder)
        dto.enum(Property.SORT_BY, sortEnum.get).optional
      }

      Some(dto)
    } else {
      None
    }
  }

  /**
   * Builds "<Name>ResponseDto" from the query's response properties and makes the LEFT-joined ones
   * optional. The result is SearchResultDto[dto] when pageable (paging wins over a single-result
   * query), the bare dto for a single result, and LIST[dto] otherwise.
   */
  var typee: Type = {
    val dto = belongsTo.dto(name.capitalize + "ResponseDto")

    query.allResponseProperties(false).foreach { responseProperty =>
      val property = dto.propertyAs(responseProperty._1.name, responseProperty._1.mappedTo)
      if (responseProperty._2)
        property.optional
    }

    if (pageable) {
      SearchResultDto.typee(dto.typee())
    } else if (query.isSingleResultRequest) {
      dto.typee()
    } else {
      LIST.typee(dto.typee())
    }
  }

  val unique = query.isSingleResultRequest

  /**
   * Lazy, because dataSecured is called on the method after it is made, and its filter must be in
   * the query before the DAO method is built from it. Project.generate forces it before the DAOs
   * are written.
   */
  lazy val daoMethod: DaoFindMethod = {
    // Without override roles the joined user column must equal the user. With override roles
    // optionalEquals is used, which matches userValue passing None for users who hold such a role.
    dataSecurity match {
      case Some(DataSecured(joinProperties, userColumn, Nil)) =>
        query.getJoin(joinProperties, JoinType.INNER).equals(userColumn.name, userColumn)
      case Some(DataSecured(joinProperties, userColumn, overrideByRoles)) =>
        query.getJoin(joinProperties, JoinType.INNER).optionalEquals(userColumn.name, userColumn)
      case _ =>
    }
    dao.findMethod(query, pageable, sortEnum)
  }

  /**
   * Needed only for paged results, where it supplies the total count for SearchResultDto.
   */
  lazy val countDaoMethod: Option[DaoCountMethod] = {
    if (pageable) {
      Some(dao.countMethod(query))
    } else {
      None
    }
  }

  /**
   * Name of the request DTO parameter in the generated method; value reads fields as
   * "requestDto.<field>". It must stay above the block below, which would otherwise read it before
   * it is initialised.
   */
  val propertyName = "requestDto"

  if (requestDto.isDefined) {
    property(propertyName, Type(requestDto.get))
  }

  // Adds the implicit SQL or NoSQL session that matches the queried table's model type.
  session(query.table.modelType)

  /**
   * With roles that override it, data security filters by the user only when the user has none of
   * those roles.
   */
  private def userValue: String = dataSecurity match {
    case Some(DataSecured(_, _, overrideByRoles)) if overrideByRoles.nonEmpty =>
      // With roles ADMIN and USER and an access role column "role", this gives "if (List(ADMIN,
      // USER).contains(user.role)) None else Some(user.id)". accessRole.get throws if the user
      // model has no access role.
      s"if (${overrideByRoles.map(_.value).mkString("List(", ", ", ")")}.contains(user.${securedService.get.security.userModel.accessRole.get.name})) None else Some(user.id)"
    case _ => "user.id"
  }

  /**
   * Maps each non-implicit DAO parameter, in the DAO method's order, to the user value, its
   * default literal, or a requestDto field, then wraps the DAO call and the DTO mapping in
   * apiMethodImplementation.
   */
  def value: Option[String] = {
    // Unwraps Try so newType builds the DTO itself and not the Try around it.
    val returnDtoType = if (typee.isTry) typee.wrappedType else typee

    val findProperties = daoMethod.properties.filterNot(_.isImplicit).map { property =>
      if (isSecurityProperty(property.name)) {
        userValue
      } else {
        defaults.get(property.name) match {
          case Some(defaultValue) => defaultValue.value
          case None => s"$propertyName.${property.name}"
        }
      }
    }

    // Lazy so that non-paged methods never call countDaoMethod.get, which is None for them.
    lazy val countProperties = countDaoMethod.get.properties.filterNot(_.isImplicit).map { property =>
      if (isSecurityProperty(property.name)) {
        userValue
      } else {
        defaults.get(property.name) match {
          case Some(defaultValue) => defaultValue.value
          case None => s"$propertyName.${property.name}"
        }
      }
    }

    // Three shapes: paged builds SearchResultDto from the mapped rows and the count call, single
    // result matches on the Option and throws IllegalArgumentException on None, and anything else
    // maps over the rows.
    Some(apiMethodImplementation(
      Some(s"""
       |${if (isSecured) "  " else ""}    val result: ${daoMethod.typee.generate} = ${daoMethod.callMethod(StringUtil.decapitalize(dao.name), findProperties)}
       |
       |${if (isSecured) "  " else ""}    ${if (pageable) {
        s"""new SearchResultDto(
         |${if (isSecured) "  " else ""}      result.map(r => ${returnDtoType.wrappedType.newType(true, daoResultToResponseDto("r", daoMethod))}),
         |${if (isSecured) "  " else ""}      ${countDaoMethod.get.callMethod(StringUtil.decapitalize(dao.name), countProperties)})""".stripMargin
      } else if (query.isSingleResultRequest) {
        s"""result match {
         |${if (isSecured) "  " else ""}      case Some(r) => ${returnDtoType.newType(true, daoResultToResponseDto("r", daoMethod))}
         |${if (isSecured) "  " else ""}      case None => throw new IllegalArgumentException()
         |${if (isSecured) "  " else ""}    }""".stripMargin
      } else {
        s"result.map(r => ${returnDtoType.wrappedType.newType(true, daoResultToResponseDto("r", daoMethod))})"
      }}""".stripMargin)))
  }
}

/**
 * Builds new entities from the save DTO with saveRequest, saves each through its service, then
 * re-reads the top entity with the get method's DAO find and returns it as the get response DTO.
 */
case class SaveApiMethod(belongsTo: Api, name: String, model: PersistenceModel, securedService: Option[SecuredService], saveProperties: List[CrudProperty], returnType: DTO, findDaoMethod: DaoFindMethod) extends ApiMethod {

  /**
   * The DAO of each model on a reference path (the path minus its final column); repeats are
   * removed later by Api.necessaryDAOs through distinct.
   */
  val daos: List[Dao] = model.dao :: saveProperties.filter(_.path.size > 1).map(_.path.dropRight(1)).flatten.map(_.reference.get.belongsTo.dao)

  /**
   * Same walk as daos but resolves services, which Api.necessaryServices injects.
   */
  val services: List[Service] = belongsTo.findService(model) :: saveProperties.filter(_.path.size > 1).map(_.path.dropRight(1)).flatten.map(property => belongsTo.findService(property.reference.get.belongsTo))

  override var typee: Type = Type(returnType)

  // Add the session for the model's persistence type, then mark the method transactional and
  // fallible.
  session(model.modelType).transactional.fallible

  /**
   * The match has no None case; crud passes only properties whose save is defined. MANDATORY is
   * unwrapped in the request, OPTIONAL_REQUEST is made optional, and SAME keeps the column's type.
   */
  val requestDto: Option[DTO] = {
    val dto = belongsTo.dto(name.capitalize + "Dto")

    saveProperties.filter(_.defaultSave.isEmpty).foreach { saveProperty =>
      saveProperty.save match {
        case Some(RequestType.MANDATORY) => dto.propertyAs(saveProperty.name, saveProperty.path.last).unwrapp
        case Some(RequestType.OPTIONAL_REQUEST) => dto.propertyAs(saveProperty.name, saveProperty.path.last).optional
        case Some(RequestType.SAME) => dto.propertyAs(saveProperty.name, saveProperty.path.last)
      }
    }

    Some(dto)
  }

  val propertyName = "saveDto"

  property(propertyName, Type(requestDto.get))

  override def value: Option[String] = {
    val returnDtoType = typee.wrappedType

    // "entity" is the variable saveRequest declares for the top model, so the re-read uses the
    // saved entity's own fields; the trailing .get in the generated code throws if nothing is
    // found.
    val findProperties = findDaoMethod.properties.filterNot(_.isImplicit).map { property =>
      if (isSecurityProperty(property.name)) {
        "user.id"
      } else {
        s"entity.${property.name}"
      }
    }

    Some(apiMethodImplementation(
      Some(s"""
       |      ${saveRequest("entity", model, saveProperties, propertyName).mkString("\n\n      ")}
       |
       |      val result: ${findDaoMethod.typee.wrappedType.generate} = ${findDaoMethod.callMethod(StringUtil.decapitalize(model.dao.name), findProperties)}.get
       |
       |      ${returnDtoType.newType(true, daoResultToResponseDto("result", findDaoMethod))}""".stripMargin)))
  }

  /**
   * Example: name (path [name]) and city (path [address, city]) yield a block that creates and
   * saves "address" with address.city from the request, followed by a block that creates entity,
   * sets entity.name and entity.address = address, and saves it. Referenced entities are emitted
   * first so their variables exist.
   */
  def saveRequest(name: String, model: PersistenceModel, properties: List[CrudProperty], requestDtoName: String): List[String] = {
    val modelProperties = properties.filter(_.path.size == 1)
    // Groups by the first reference and strips it from each path for the recursive call; when
    // there are several references, their order follows the Map from groupBy, not the input list.
    val referenceProperties = properties.filter(_.path.size > 1).groupBy(_.path.head).map(v => v._1 -> v._2.map(crudProperty => CrudProperty(crudProperty.name, crudProperty.path.tail, crudProperty.save, crudProperty.update, crudProperty.defaultSave, crudProperty.defaultUpdate)))

    // A default value wins over the request field; reference assignments come after the plain
    // columns.
    val setPropertiesInModel = (modelProperties.map { modelProperty =>
      modelProperty.defaultSave match {
        case Some(defaultSave) => s"$name.${modelProperty.path.last.name} = ${defaultSave.value}"
        case None => modelProperty.assignment(s"$name.${modelProperty.path.last.name}", modelProperty.save, s"$requestDtoName.${modelProperty.name}")
      }
    } ::: referenceProperties.map { referenceProperty =>
      s"$name.${referenceProperty._1.basicName} = ${referenceProperty._1.basicName}"
    }.toList).mkString("\n      ")

    referenceProperties.map { referenceProperty =>
      saveRequest(referenceProperty._1.basicName, referenceProperty._1.reference.get.belongsTo, referenceProperty._2, requestDtoName)
    }.flatten.toList ::: List(s"""val $name: ${model.typee().generate} = new ${model.typee().generate}()
         |      $setPropertiesInModel
         |      ${belongsTo.apiLayer.serviceLayer.findService(model).saveMethod.callMethod(StringUtil.decapitalize(belongsTo.apiLayer.serviceLayer.findService(model).name), List(name))}""")
  }
}

/**
 * Loads the entity by id, applies the update DTO through updateRequest, updates it through its
 * service, then re-reads and returns it as the get response DTO.
 */
case class UpdateApiMethod(belongsTo: Api, name: String, model: PersistenceModel, securedService: Option[SecuredService], updateProperties: List[CrudProperty], returnType: DTO, findDaoMethod: DaoFindMethod) extends ApiMethod {

  val daos: List[Dao] = model.dao :: updateProperties.filter(_.path.size > 1).map(_.path.dropRight(1)).flatten.map(_.reference.get.belongsTo.dao)

  val services: List[Service] = belongsTo.findService(model) :: updateProperties.filter(_.path.size > 1).map(_.path.dropRight(1)).flatten.map(property => belongsTo.findService(property.reference.get.belongsTo))

  override var typee: Type = Type(returnType)

  session(model.modelType).transactional.fallible

  val requestDto: Option[DTO] = {
    val dto = belongsTo.dto(name.capitalize + "Dto")

    // The id columns come first in the request DTO, so the top-level getById call can take its
    // arguments from "updateDto.<id>".
    model.idColumns.foreach { idColumn =>
      dto.propertyAs(idColumn.name, idColumn)
    }

    // As in save, properties with a default are left out, and a None update would throw
    // MatchError; crud passes only properties whose update is defined.
    updateProperties.filter(_.defaultUpdate.isEmpty).foreach { updateProperty =>
      updateProperty.update match {
        case Some(RequestType.MANDATORY) => dto.propertyAs(updateProperty.name, updateProperty.path.last).unwrapp
        case Some(RequestType.OPTIONAL_REQUEST) => dto.propertyAs(updateProperty.name, updateProperty.path.last).optional
        case Some(RequestType.SAME) => dto.propertyAs(updateProperty.name, updateProperty.path.last)
      }
    }

    Some(dto)
  }

  val propertyName = "updateDto"

  property(propertyName, Type(requestDto.get))

  override def value: Option[String] = {
    val returnDtoType = typee.wrappedType

    val findProperties = findDaoMethod.properties.filterNot(_.isImplicit).map { property =>
      if (isSecurityProperty(property.name)) {
        "user.id"
      } else {
        s"entity.${property.name}"
      }
    }

    Some(apiMethodImplementation(
      Some(s"""
       |      ${updateRequest("entity", model, updateProperties, propertyName).mkString("\n\n      ")}
       |
       |      val result: ${findDaoMethod.typee.wrappedType.generate} = ${findDaoMethod.callMethod(StringUtil.decapitalize(model.dao.name), findProperties)}.get
       |
       |      ${returnDtoType.newType(true, daoResultToResponseDto("result", findDaoMethod))}""".stripMargin)))
  }

  /**
   * The entity is loaded by the request's id; a referenced entity is read through the reference of
   * the entity that holds it, so it is loaded after that one.
   */
  def updateRequest(name: String, model: PersistenceModel, properties: List[CrudProperty], requestDtoName: String, load: Option[String] = None): List[String] = {
    val modelProperties = properties.filter(_.path.size == 1)
    val referenceProperties = properties.filter(_.path.size > 1).groupBy(_.path.head).map(v => v._1 -> v._2.map(crudProperty => CrudProperty(crudProperty.name, crudProperty.path.tail, crudProperty.save, crudProperty.update, crudProperty.defaultSave, crudProperty.defaultUpdate)))

    val setPropertiesInModel = (modelProperties.map { modelProperty =>
      modelProperty.defaultUpdate match {
        case Some(defaultUpdate) => s"$name.${modelProperty.path.last.name} = ${defaultUpdate.value}"
        case None => modelProperty.assignment(s"$name.${modelProperty.path.last.name}", modelProperty.update, s"$requestDtoName.${modelProperty.name}")
      }
    } ::: referenceProperties.map { referenceProperty =>
      s"$name.${referenceProperty._1.basicName} = ${referenceProperty._1.basicName}"
    }.toList).mkString("\n      ")

    // Emits the entity's own load line first, then each referenced entity's lines, then the
    // assignments and the update call, so references are updated before the entity that holds
    // them.
    s"val $name: ${model.typee().generate} = ${load.getOrElse(model.dao.getById.callMethod(StringUtil.decapitalize(model.dao.name), model.dao.getById.properties.filterNot(_.isImplicit).map(property => s"$requestDtoName.${property.name}")))}" :: referenceProperties.map { referenceProperty =>
      updateRequest(referenceProperty._1.basicName, referenceProperty._1.reference.get.belongsTo, referenceProperty._2, requestDtoName, Some(s"$name.${referenceProperty._1.basicName}"))
    }.flatten.toList ::: List(s"""$setPropertiesInModel
         |      ${belongsTo.apiLayer.serviceLayer.findService(model).updateMethod.callMethod(StringUtil.decapitalize(belongsTo.apiLayer.serviceLayer.findService(model).name), List(name))}""")
  }
}

/**
 * Reuses the get method's request DTO as its input, loads the entity through the DAO's getById,
 * and passes it to the service's delete method.
 */
case class DeleteApiMethod(belongsTo: Api, name: String, model: PersistenceModel, securedService: Option[SecuredService], deleteDto: DTO, findDaoMethod: DaoFindMethod) extends ApiMethod {
  val dao: Dao = model.dao

  val service = belongsTo.findService(model)

  val requestDto: Option[DTO] = Some(deleteDto)

  override var typee: Type = Type(UNIT)

  session(model.modelType).transactional.fallible

  override def value: Option[String] = {
    // Reads each argument from "deleteDto.<name>", or from user.id for a security property; value
    // is a def, so propertyName, declared further down, is set by the time it runs.
    val findProperties = findDaoMethod.properties.filterNot(_.isImplicit).map { property =>
      if (isSecurityProperty(property.name)) {
        "user.id"
      } else {
        s"${propertyName}.${property.name}"
      }
    }

    Some(apiMethodImplementation(
      Some(s"""
       |      val entity: ${model.dao.getById.typee.generate} = ${model.dao.getById.callMethod(StringUtil.decapitalize(dao.name), findProperties)}
       |
       |      ${service.deleteMethod.callMethod(StringUtil.decapitalize(service.name), List("entity"))}""".stripMargin)))
  }

  val propertyName = "deleteDto"

  property(propertyName, Type(deleteDto))
}

/**
 * The body comes from customValue, which callers assign after construction; while it is None the
 * body is ???.
 */
case class CustomApiMethod(belongsTo: Api, name: String, securedService: Option[SecuredService], basicType: TypeDeclaration, requestDto: Option[DTO]) extends ApiMethod {

  var typee: Type = Type(basicType)

  var customValue: Option[String] = None

  def value: Option[String] = Some(apiMethodImplementation(customValue))

}

/**
 * Sign-up and sign-in exist only when the user model has both a user name and a password; sign-out
 * and authenticate are always created. authenticationCode.get throws if the user model has none.
 */
class AuthenticationApi(apiLayer: ApiLayer, logging: Logging, securedService: SecuredService, security: Security) extends Api(apiLayer, "AuthenticationApi", logging, Some(securedService)) {

  val authenticationCodeProperty: PersistenceProperty = security.userModel.authenticationCode.get

  val userNameProperty: Option[PersistenceProperty] = security.userModel.userName

  val passwordProperty: Option[PersistenceProperty] = security.userModel.password

  val accessRoleProperty: Option[PersistenceProperty] = security.userModel.accessRole

  /**
   * Field order is user name, access role, authentication code, and the generated constructor
   * calls below pass arguments in that same order.
   */
  val authenticationResponseDto: DTO = {
    val authenticationResponseDto = dto("AuthenticationResponseDto")
    if (userNameProperty.isDefined)
      authenticationResponseDto.propertyAs(userNameProperty.get.name, userNameProperty.get)
    if (accessRoleProperty.isDefined)
      authenticationResponseDto.propertyAs(accessRoleProperty.get.name, accessRoleProperty.get)
    authenticationResponseDto.propertyAs(authenticationCodeProperty.name, authenticationCodeProperty).unwrapp
    authenticationResponseDto
  }

  /**
   * Replaces the method-based set: custom methods contribute no DAOs, so the user DAO is listed
   * here directly.
   */
  override def necessaryDAOs: List[Dao] = security.userModel.dao :: Nil

  val signUpApi = (userNameProperty, passwordProperty) match {
    case (Some(userName), Some(password)) =>
      val signUpDto = dto("SignUpDto")
      signUpDto.propertyAs(userName.name, userName)
      signUpDto.propertyAs(password.name, password)

      // The chain registers the method, adds the session, marks it fallible and sets POST
      // "signUp", so rest is Some when the next line sets its session handling.
      val signUpApi = custom("signUp", authenticationResponseDto, Some(signUpDto)).
        session(security.userModel.modelType).fallible.restPost("signUp")
      signUpApi.rest.get.sessionHandling = Some(SessionHandling.STORE)
      // The parameter name must be "signUpDto" because the generated body reads its fields through
      // that name.
      signUpApi.property("signUpDto", Type(signUpDto))
      signUpApi.customValue =
        Some(
          s"""
           |    val user = securedService.signUp(signUpDto.${userName.name}, signUpDto.${password.name}).get
           |    new AuthenticationResponseDto(user.${userName.name},${if (accessRoleProperty.isDefined) s" user.${accessRoleProperty.get.name}," else ""} user.${authenticationCodeProperty.name}.get)""".stripMargin)
      Some(signUpApi)
    case _ =>
      None
  }

  val signInApi = (userNameProperty, passwordProperty) match {
    case (Some(userName), Some(password)) =>
      val signInDto = dto("SignInDto")
      signInDto.propertyAs(userName.name, userName)
      signInDto.propertyAs(password.name, password)

      val signInApi = custom("signIn", authenticationResponseDto, Some(signInDto)).
        session(security.userModel.modelType).fallible.restPost("signIn")
      signInApi.rest.get.sessionHandling = Some(SessionHandling.STORE)
      signInApi.property("signInDto", Type(signInDto))
      signInApi.customValue =
        Some(
          s"""
           |    val user = securedService.signIn(signInDto.${userName.name}, signInDto.${password.name}).get
           |    new AuthenticationResponseDto(user.${userName.name},${if (accessRoleProperty.isDefined) s" user.${accessRoleProperty.get.name}," else ""} user.${authenticationCodeProperty.name}.get)""".stripMargin)
      Some(signInApi)
    case _ =>
      None
  }

  val signOutApi = {
    // secured adds the authenticationCode parameter that the generated body passes to signOut.
    val signOutApi = custom("signOut").session(security.userModel.modelType).transactional.secured.restPost("signOut")
    signOutApi.rest.get.sessionHandling = Some(SessionHandling.CLEAR)
    signOutApi.customValue =
      Some(
        s"""
       |      securedService.signOut(authenticationCode)""".stripMargin)
    signOutApi
  }

  val authenticationCodeDto = {
    val authenticationCodeDto = dto("AuthenticationCodeDto")
    authenticationCodeDto.propertyAs(authenticationCodeProperty.name, authenticationCodeProperty).unwrapp
    authenticationCodeDto
  }

  val authenticateApi = {
    // Not secured: the code arrives inside authenticationDto and is checked by
    // securedService.authenticate itself.
    val authenticateApi = custom("authenticate", authenticationResponseDto).session(security.userModel.modelType).transactional.fallible.restPost("authenticate")
    authenticateApi.property("authenticationDto", Type(authenticationCodeDto))
    authenticateApi.customValue =
      Some(
        s"""
       |    val user = securedService.authenticate(authenticationDto.${authenticationCodeProperty.name}).get
       |    new AuthenticationResponseDto(${if (userNameProperty.isDefined) s"user.${userNameProperty.get.name}, " else ""}${if (accessRoleProperty.isDefined) s"user.${accessRoleProperty.get.name}, " else ""}user.${authenticationCodeProperty.name}.get)""".stripMargin)
    authenticateApi
  }

}

/**
 * Collects the API methods and DTOs of one generated class and derives its injected dependencies
 * from the methods it holds.
 */
class Api(val apiLayer: ApiLayer, override val name: String, val logging: Logging, val securedService: Option[SecuredService]) extends SimpleClass(name, Some(apiLayer.packagee)) {

  // The secured API parent comes before logging when the layer defines one.
  if (apiLayer.securedApi.isDefined)
    parent(apiLayer.securedApi.get)
  parent(logging)

  def findService(model: PersistenceModel) = apiLayer.serviceLayer.findService(model)

  /**
   * Custom methods contribute no DAOs; distinct removes repeats from save and update reference
   * walks.
   */
  def necessaryDAOs: List[Dao] = methods.collect {
    case method: FindApiMethod => method.dao :: Nil
    case method: SaveApiMethod => method.daos
    case method: UpdateApiMethod => method.daos
    case method: DeleteApiMethod => method.dao :: Nil
  }.flatten.distinct

  /**
   * Find methods call DAOs directly, so only save, update and delete contribute services.
   */
  def necessaryServices: List[Service] = methods.collect {
    case method: SaveApiMethod => method.services
    case method: UpdateApiMethod => method.services
    case method: DeleteApiMethod => method.service :: Nil
  }.flatten.distinct

  /**
   * Each dependency becomes a property named with its decapitalized name (ItemDao gives itemDao),
   * the same receiver name the generated bodies use in callMethod, and these come before the
   * class's own properties.
   */
  override def properties: List[Property] = {
    (necessaryDAOs ::: necessaryServices ::: securedService.toList).map { dependency =>
      SimpleProperty(this, StringUtil.decapitalize(dependency.name), Type(dependency))
    } ::: super.properties
  }

  /**
   * Casts the inherited method list, so every method added to an Api has to be an ApiMethod.
   */
  override def methods: List[ApiMethod] = super.methods.asInstanceOf[List[ApiMethod]]

  /**
   * Keeps registration order; ApiFile declares the DTOs in this order.
   */
  private val _dtos: ListBuffer[DTO] = new ListBuffer[DTO]

  def dtos: List[DTO] = _dtos.toList

  /**
   * Each DTO is registered here and placed in the Api's package.
   */
  def dto(name: String, parentClass: Option[String] = None): DTO = {
    val newDto = DTO(name, packagee)
    _dtos += newDto
    newDto
  }

  def find(name: String, query: Query): FindApiMethod = {
    val newQueryApi = FindApiMethod(this, securedService, name, query, false)
    method(newQueryApi)
    newQueryApi
  }

  /**
   * Same as find but pageable, which adds the paging fields, a count DAO method and a
   * SearchResultDto response.
   */
  def pagedFind(name: String, query: Query): FindApiMethod = {
    val newQueryApi = FindApiMethod(this, securedService, name, query, true)
    method(newQueryApi)
    newQueryApi
  }

  def custom(name: String, basicType: TypeDeclaration = UNIT, requestDto: Option[DTO] = None): CustomApiMethod = {
    val newCustomApi = CustomApiMethod(this, name, securedService, basicType, requestDto)
    method(newCustomApi)
    newCustomApi
  }

  /**
   * Adds to the model's shared query (id equality filters and responses), so every later use of
   * mappedTo.query sees these additions.
   */
  def crud(name: String, mappedTo: PersistenceModel, otherProperties: List[CrudProperty], restUrl: Option[String] = None): (SaveApiMethod, FindApiMethod, UpdateApiMethod, DeleteApiMethod) = {
    val query = mappedTo.query

    mappedTo.idColumns foreach { idColumn =>
      query.equals(idColumn.name, idColumn)
      query.response(idColumn.name, idColumn)
    }

    otherProperties.filter(_.overview).foreach { overviewProperty =>
      val join = query.getJoin(overviewProperty.path.dropRight(1))
      join.response(overviewProperty.name, overviewProperty.path.last)
    }

    // Built first, because its response DTO, DAO find method and request DTO are handed to save,
    // update and delete; passing getApi.daoMethod forces that lazy val here, which fixes its query
    // filters at this point.
    val getApi = FindApiMethod(this, securedService, "get" + name.capitalize, query, false)
    method(getApi)

    val saveApi = SaveApiMethod(this, "save" + name.capitalize, mappedTo, securedService, otherProperties.filter(_.save.isDefined), getApi.typee.declaration.asInstanceOf[DTO], getApi.daoMethod)
    method(saveApi)

    val updateApi = UpdateApiMethod(this, "update" + name.capitalize, mappedTo, securedService, otherProperties.filter(_.update.isDefined), getApi.typee.declaration.asInstanceOf[DTO], getApi.daoMethod)
    method(updateApi)

    // getApi.requestDto.get relies on the id filters above giving the get method request
    // properties; a model with no id columns makes this throw.
    val deleteApi = DeleteApiMethod(this, "delete" + name.capitalize, mappedTo, securedService, getApi.requestDto.get, getApi.daoMethod)
    method(deleteApi)

    if (restUrl.isDefined) {
      // With id column "id" and restUrl "items", save is POST "items" and get, update and delete
      // use "items/:id", from which Rest reads "id" as a URL parameter.
      val idUrlPart = mappedTo.idColumns.map(idColumn => s"/:${idColumn.name}").mkString
      saveApi.restPost(restUrl.get)
      getApi.restGet(restUrl.get + idUrlPart)
      updateApi.restPut(restUrl.get + idUrlPart)
      deleteApi.restDelete(restUrl.get + idUrlPart)
    }

    (saveApi, getApi, updateApi, deleteApi)
  }

}

/**
 * Writes one source file per Api: imports for the persistence and service layers, logging,
 * scala.util and the session types in use, then the Api class and each DTO with its companion.
 */
case class ApiFile(api: Api) extends ScalaFile {
  val project = api.apiLayer.project

  val name = api.name

  val packagee = api.packagee.get

  // Takes the first persistence layer that is defined, Slick before Cassandra; head throws if
  // neither exists.
  importt(s"${List(project.slickLayer, project.cassandraLayer).flatten.head.packagee}._")

  importt(s"${project.serviceLayer.packagee}._")

  importt(api.logging)

  importt("scala.util._")

  // One import for each distinct session type among the DAOs the Api injects.
  api.necessaryDAOs.map(_.sessionType).distinct.foreach(importt(_))

  declaration(api)

  api.dtos.foreach { dto =>
    declaration(dto)
    declaration(dto.companion)
  }

}
