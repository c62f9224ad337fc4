/*
 * Renders an API group as Scala source in two strings, a generated part and a hand-editable part.
 * generatedAPIContent writes a trait declaring every API method and an abstract implementation
 * with bodies only for search APIs, which call the DAOs. It then appends all DTO classes and sort
 * enums. customAPIContent writes the subclass pair whose class holds stubs for the custom APIs.
 * Both use apiMethodDeclaration, so each signature matches in trait and bodies.
 */
package eu.lornelia.generator

import java.beans.Introspector

object ApiGenerator {

  /**
   * Generated only search APIs
   */
  def generatedAPIContent(defaultPackage: String, group: APIGroup, enumModels: List[EnumerationType]) = {
    // Gathers sort enums and DTOs once each, one DAO accessor per mapped table, and sort-enum
    // imports from each search API's DAO method. The DTO list flattens each API's optional request
    // and response.
    val searchApis = group.apis.collect { case a: SearchApi => a }
    val sortEnums = searchApis.map(_.sortEnum).flatten.distinct
    val dtos = (group.customComplexTypes ::: group.apis.map(api => List(api.request, api.response)).flatten.flatten).distinct
    val necessaryDomainObjects = searchApis.map(_.mappedTo).distinct
    val complexDaoMethods = group.apis.collect { case api: SearchApi => api.daoMethod }
    // True as soon as any API has a security list; the trait then extends SecuredAPI, and secured
    // bodies below call secure.
    val isSecured = group.apis.foldLeft(false)((result, api) => result || api.securable.isDefined)

    val secured = if (isSecured) "extends SecuredAPI " else ""
    // Introspector.decapitalize lowers the first letter, so table "UserAccount" yields "def
    // userAccountDao: GeneratedUserAccountDao". Names whose first two letters are capitals, like
    // "URL", stay unchanged.
    s"""package ${defaultPackage}.api
       |
       |import ${defaultPackage}.persistence._
       |import ${defaultPackage}.util.Logging
       |import scala.slick.jdbc.JdbcBackend._
       |import scala.beans.BeanProperty
       |import scala.util._
       |import ${defaultPackage}.persistence.${sortOrder.name}.${sortOrder.name}
       |${enumModels.map(t => "import " + defaultPackage + ".persistence." + t.name + "." + t.name).mkString("\n")}
       |${complexDaoMethods.collect { case method if method.sortEnum.isDefined => method }.map { method =>
      val sortEnum = method.sortEnum.get
      "import " + defaultPackage + ".api." + sortEnum.name + "." + sortEnum.name
    }.mkString("\n")}
       |
       |trait Generated${group.name} ${secured}{
       |
       |${group.apis.map(apiMethodDeclaration(_)).mkString("\n")}
       |}
       |
       |abstract class Generated${group.name}Impl extends  Generated${group.name} with Logging {
       |
       |${necessaryDomainObjects.map(m => s"  def ${Introspector.decapitalize(m.name)}Dao: Generated${m.name}Dao").mkString("\n")}
       |
       |  // only search methods are generated
       |${searchApis.map(searchAPIMethodImplementation(_)).mkString("\n")}
       |}
       |
       |${dtos.map(Generator.generateClassWithCompanion(_)).mkString("\n\n")}
       |
       |${sortEnums.map(Generator.enum(_)).mkString("\n")}""".stripMargin
  }

  /**
   * Generates API trait and implementation with method stubs
   */
  def customAPIContent(defaultPackage: String, group: APIGroup, enumModels: List[EnumerationType]) = {
    // Custom APIs get stub bodies here, while search APIs are implemented only in the generated
    // Impl class this one extends.
    val customAPIs = group.apis.collect { case a: CustomApi => a }
    val complexDaoMethods = group.apis.collect { case api: SearchApi => api.daoMethod }

    s"""package ${defaultPackage}.api
       |
       |import ${defaultPackage}.persistence._
       |import scala.slick.jdbc.JdbcBackend._
       |import scala.beans.BeanProperty
       |import scala.util._
       |import ${defaultPackage}.persistence.${sortOrder.name}.${sortOrder.name}
       |${enumModels.map(t => "import " + defaultPackage + ".persistence." + t.name + "." + t.name).mkString("\n")}
       |
       |trait ${group.name} extends Generated${group.name}{
       |
       |}
       |
       |class ${group.name}Impl extends Generated${group.name}Impl with ${group.name}{
       |
       |${customAPIs.map(customAPIMethodImplementation(_)).mkString("\n")}
       |}""".stripMargin
  }

  /**
   * Builds the signature shared by trait and bodies: name, parameters from Api.properties, an
   * implicit Session unless NO_SESSION, then the return type.
   */
  private def apiMethodDeclaration(api: Api) = {
    // The plain result type is kept only for WITHOUT_ERRORS with no security list; anything else
    // is wrapped in Try. Example: SINGLE, WITH_ERRORS and response "UserDto" give ":
    // Try[UserDto]". Every non-NONE case calls response.get.
    val returnType = (api.responseType, api.errorable, api.securable) match {
      case (APIResponseType.PAGED, Errorable.WITHOUT_ERRORS, None) => s""": SearchResultDto[${api.response.get.name}]"""
      case (APIResponseType.PAGED, _, _) => s""": Try[SearchResultDto[${api.response.get.name}]]"""
      case (APIResponseType.LIST, Errorable.WITHOUT_ERRORS, None) => s""": List[${api.response.get.name}]"""
      case (APIResponseType.LIST, _, _) => s""": Try[List[${api.response.get.name}]]"""
      case (APIResponseType.SINGLE, Errorable.WITHOUT_ERRORS, None) => s""": ${api.response.get.name}"""
      case (APIResponseType.SINGLE, _, _) => s""": Try[${api.response.get.name}]"""
      // With no response and no wrapping, no return type is written at all.
      case (APIResponseType.NONE, Errorable.WITHOUT_ERRORS, None) => ""
      case (APIResponseType.NONE, _, _) => ": Try[Any]"
    }
    val implicitSession = if (api.dbConnection != DbConnection.NO_SESSION) "(implicit session: Session)" else ""
    s"""  def ${api.name}(${Generator.methodProperties(api.properties)})${implicitSession}${returnType}"""
  }

  /**
   * Renders a search body: turn request fields into DAO arguments, call the DAO search method,
   * then map rows into the response DTO as the response type requires.
   */
  private def searchAPIMethodImplementation(api: SearchApi) = {
    // Yields one DAO argument per query property with a request, in query order. A data-security
    // user column takes user.id from the user bound by the secure block. A property without a
    // default is converted from its request DTO field, and one with a default inlines the default
    // expression.
    val requestProperties = api.query.allProperties.filter(_.request.isDefined).map {
      case property if api.isSecurityProperty(property.propertyName) =>
        "user.id"
      case property if property.default.isEmpty =>
        property.convertFromTransferable(s"request.${property.propertyName}")
      case property =>
        property.default.get
    }

    // PAGED pairs the mapped rows with a count DAO call that gets the criteria but no paging or
    // sorting arguments. SINGLE makes the generated code throw IllegalArgumentException when no
    // row is found.
    val result = api.responseType match {
      case APIResponseType.PAGED =>
        val countDao = s"${Introspector.decapitalize(api.countDaoMethod.get.from.name)}Dao.${api.countDaoMethod.get.name}(${requestProperties.mkString(", ")})"
        s"""new SearchResultDto(
           |    result.map(r => new ${api.response.get.name}(${daoResultToResponseDto("r", api.daoMethod)})),
           |    ${countDao})""".stripMargin
      case APIResponseType.LIST => s"result.map(r => new ${api.response.get.name}(${daoResultToResponseDto("r", api.daoMethod)}))"
      case APIResponseType.SINGLE =>
        s"""result match {
           |      case Some(r) => new ${api.response.get.name}(${daoResultToResponseDto("r", api.daoMethod)})
           |      case None => throw new IllegalArgumentException()
           |    }""".stripMargin
      case APIResponseType.NONE => ""
    }

    // Paging fields pass through as they are, while sort order and column are converted to
    // persistable form; both follow the criteria in the DAO call.
    val pagingAndSorting = api.pagingProperties.map {
      property => s"request.${property.name}"
    } ::: api.sortingProperties.map {
      property => property.generatorType.convertToPersistable(s"request.${property.name}", property.dataType)
    }

    val secured = if (api.securable.isDefined) true else false
    // Lazy, so securable.get runs only after && finds secured true. Only the first RoleSecurity
    // counts: roles ADMIN and EDITOR render as ", ADMIN :: EDITOR :: Nil", appended to secure's
    // arguments.
    lazy val roleSecurities = api.securable.get.collect { case a: RoleSecurity => a }
    val roleSecurity = if (secured && roleSecurities.nonEmpty) roleSecurities.head.requestedRoles.map(_.name).mkString(", ", " :: ", " :: Nil") else ""

    // A secured body opens two braces, Try and the secure block that binds an implicit user, and
    // closing supplies the second brace. An errorable unsecured body opens Try, and any other
    // opens a plain block.
    val securedPart = if (secured) s""" Try { secure(authenticationCode${roleSecurity}) { implicit user: User =>""" else if (api.errorable != Errorable.WITHOUT_ERRORS) " Try {" else " {"
    val respPart = if (api.response.isDefined) s"val result:${api.daoMethod.result} =" else ""
    val closing = if (secured) "}" else ""
    s"""${apiMethodDeclaration(api)} =${securedPart}
       |    ${Generator.methodLogTrace(api.name, api.properties)}
       |
       |    ${respPart}
       |      ${Introspector.decapitalize(api.daoMethod.from.name)}Dao.${api.daoMethod.name}(${(requestProperties ::: pagingAndSorting).mkString(", ")})
       |
       |    ${result}
       |  ${closing} }""".stripMargin
  }

  /**
   * Custom APIs get the same signature and wrapping as search APIs, but a body holding only the
   * trace log call.
   */
  private def customAPIMethodImplementation(api: CustomApi) = {
    val secured = if (api.securable.isDefined) true else false
    lazy val roleSecurities = api.securable.get.collect { case a: RoleSecurity => a }
    val roleSecurity = if (secured && roleSecurities.nonEmpty) roleSecurities.head.requestedRoles.map(_.name).mkString(", ", " :: ", " :: Nil") else ""

    val securedPart = if (secured) s""" Try { secure(authenticationCode${roleSecurity}) { implicit user: User =>""" else if (api.errorable != Errorable.WITHOUT_ERRORS) " Try {" else " {"
    val closing = if (secured) "}" else ""

    s"""${apiMethodDeclaration(api)} =${securedPart}
       |    ${Generator.methodLogTrace(api.name, api.properties)}
       |  ${closing} }""".stripMargin
  }

  /**
   * Builds the response DTO constructor arguments from one result row: one per response property,
   * each converted to transferable form.
   */
  private def daoResultToResponseDto(resultName: String, daoMethod: DaoSearchMethod) = {
    val query = daoMethod.query.get
    // Rows nest as tuples with the root first, so a root with two joins gives ((root, j1), j2).
    val queries = query :: daoMethod.query.get.allJoins
    val dtoConstructorProperties = daoMethod.rootQuery.allProperties.filter(_.response).map { responseProperty =>
      // result rows are nested tuples, one level per joined query
      val queryPath = responseProperty.query match {
        // The root sits under one ._1 per join, so with three queries the path is ._1._1.
        case r: RootQuery => (1 to queries.size).filter(_ > 1).map(_ => "._1").mkString
        // A join at index i among n queries takes n-i-1 steps of ._1, then ._2. With three
        // queries, index 1 gives ._1._2 and index 2 gives ._2.
        case q: Join => (1 to queries.size - queries.indexOf(q)).filter(_ > 1).map(_ => "._1").mkString + "._2"
      }
      responseProperty.convertToTransferable(s"${resultName}${queryPath}.${responseProperty.mappedTo.name}")
    }
    dtoConstructorProperties.mkString(", ")
  }

}
