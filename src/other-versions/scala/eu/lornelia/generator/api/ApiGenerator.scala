/*
 * Builds the source text of generated Scala files for a project's API layer, and each content
 * method has a path method that says where that text goes under src-gen or src. From a
 * ProjectModel it emits a paged result wrapper and a configuration trait that builds each API
 * implementation. It also emits a SecuredAPI trait whose secure method authenticates and checks
 * roles. For each Api it emits a generated trait and abstract class with search bodies, plus a
 * custom class whose custom methods are stubs. necessaryDAOs sets both the custom class
 * constructor parameters and the arguments the configuration passes, so the two stay aligned by
 * position.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{Generator, ProjectModel, Property}
import eu.lornelia.generator.persistence._
import eu.lornelia.util.StringUtil.decapitalize

object ApiGenerator extends Generator {

  def searchResultDtoPath(projectModel: ProjectModel): String = {
    s"src-gen/main/scala/${projectModel.defaultFilePath}/api/SearchResultDto.scala"
  }

  /**
   * RESULTS and TOTALCOUNT hold the case class field names as strings.
   */
  def searchResultDtoContent(projectModel: ProjectModel): String = {
    s"""package ${projectModel.defaultPackage}.api
       |
       |case class SearchResultDto[T](results: List[T], totalCount: Int)
       |
       |object SearchResultDto {
       |  val RESULTS = "results"
       |  val TOTALCOUNT = "totalCount"
       |}
     """.stripMargin
  }

  def apiConfigurationPath(projectModel: ProjectModel): String = {
    s"src/main/scala/${projectModel.defaultFilePath}/api/ApiConfiguration.scala"
  }

  /**
   * Each Api becomes one lazy val that calls its implName constructor with the decapitalized names
   * from necessaryDAOs and then securedService, the same order customAPIContent declares; DAOs
   * UserDao and RoleDao give (userDao, roleDao, securedService).
   */
  def apiConfigurationContent(projectModel: ProjectModel): String = {
    s"""package ${projectModel.defaultPackage}.api
       |
       |import ${projectModel.defaultPackage}.service._
       |
       |trait ApiConfiguration extends ServiceConfiguration {
       |
       |  def securedService:SecuredService
       |
       |  ${projectModel.apis.map { api =>
      val daoDeclarations = necessaryDAOs(api).map(dao => s"${decapitalize(dao.name)}")
      s"lazy val ${decapitalize(api.name)}: ${api.name} = new ${api.implName}(${(daoDeclarations ::: "securedService" :: Nil).mkString(", ")})"
    }.mkString("\n  ")}
       |}""".stripMargin
  }

  def securityApiPath(projectModel: ProjectModel): String = {
    s"src-gen/main/scala/${projectModel.defaultFilePath}/api/SecuredAPI.scala"
  }

  def securityApiContent(projectModel: ProjectModel): String = {
    val defaultPackage = projectModel.defaultPackage
    // Security must be configured: get throws NoSuchElementException when it is None.
    val security = projectModel.security.get
    // The role property is the first user property whose basicType equals the role enum; a user
    // model without one throws here.
    val rolePropertyName = security.userModel.properties.find(_.basicType.equals(security.roleEnum)).get.name

    // The implicit session parameter of secure is the Slick session type when the user model is
    // SLICK, otherwise the Cassandra session type.
    s"""package $defaultPackage.api
       |
       |import $defaultPackage.exception._
       |import $defaultPackage.persistence._
       |import $defaultPackage.service.SecuredService
       |
       |trait SecuredAPI {
       |
       |  val securedService:SecuredService
       |
       |  def secure[T](authCode: String, accessRoles: List[${security.roleEnum.name}] = Nil)(f: User => T)${if (security.userModel.modelType == PersistenceType.SLICK) s"(implicit session: ${SLICK_SESSION.name})" else s"(implicit session: ${CASSANDRA_SESSION.name})"}: T = {
       |    val user = securedService.authenticate(authCode).getOrElse(throw ${security.credentialsAreInvalidError.name})
       |    if (accessRoles.nonEmpty && !accessRoles.contains(user.${rolePropertyName})) throw ${security.insufficientRightsError.name}
       |    f(user)
       |  }
       |
       |}""".stripMargin
  }

  def apiPath(projectModel: ProjectModel, group: Api): String = {
    s"src-gen/main/scala/${projectModel.defaultFilePath}/api/Generated${group.name}.scala"
  }

  def apiContent(projectModel: ProjectModel, api: Api): String = {
    val defaultPackage = projectModel.defaultPackage
    val searchApis = api.methods.collect { case s: FindApiMethod => s }
    val complexDaoMethods = api.methods.collect { case s: FindApiMethod => s.daoMethod }
    // A single method with role or data security makes the generated trait extend SecuredAPI, so
    // generated bodies can call secure.
    val isSecured = api.methods.foldLeft(false) { (result, method) =>
      result || method.roleSecurity.isDefined || method.dataSecurity.isDefined
    }
    // The abstract class only declares the DAOs as abstract defs and gives bodies to find methods;
    // the remaining methods get only declarations.
    s"""package $defaultPackage.api
       |
       |import $defaultPackage.persistence._
       |import $defaultPackage.util.Logging
       |import scala.util._
       |
       |trait ${api.generatedName} ${if (isSecured) "extends SecuredAPI " else ""}{
       |
       |  ${api.methods.map(methodDeclaration).mkString("\n  ")}
       |}
       |
       |abstract class ${api.generatedImplName} extends ${api.generatedName} with Logging {
       |
       |${necessaryDAOs(api).map(dao => s"  def ${decapitalize(dao.name)}: ${dao.name}").mkString("\n")}
       |
       |  // only search methods are generated
       |${searchApis.map(methodWithBody).mkString("\n")}
       |}
       |
       |${api.dtos.map(generateClassWithCompanion).mkString("\n\n")}""".stripMargin
  }

  def necessaryDAOs(group: Api): List[Dao] = {
    // Only find methods add DAOs; distinct keeps the first-seen order, which fixes constructor
    // parameter order in generated code.
    group.methods.collect { case s: FindApiMethod => s }.map(_.mappedTo.dao).distinct
  }

  def customAPIContent(projectModel: ProjectModel, group: Api): String = {
    val defaultPackage = projectModel.defaultPackage
    val customAPIs = group.methods.collect { case s: CustomApiMethod => s }

    // These constructor vals implement the DAO defs of the generated abstract class, and
    // securedService fills SecuredAPI's abstract val.
    val daoDeclarations = necessaryDAOs(group).map(dao => s"val ${decapitalize(dao.name)}: ${dao.name}")
    s"""package ${defaultPackage}.api
       |
       |import ${defaultPackage}.persistence._
       |import ${defaultPackage}.service._
       |import scala.util._
       |
       |trait ${group.name} extends ${group.generatedName}{
       |
       |}
       |
       |class ${group.implName}(${(daoDeclarations ::: "val securedService: SecuredService" :: Nil).mkString(", ")}) extends ${group.generatedImplName} with ${group.name}{
       |
       |${customAPIs.map(customAPIMethodImplementation) mkString "\n"}
       |}""".stripMargin
  }

  def methodProperties(properties: List[Property]): String = {
    // Two properties give "id: Long, name: String".
    properties.map(property => s"${property.name}: ${property.dataType.name}").mkString(", ")
  }

  def searchAPIMethodImplementation(api: FindApiMethod): String = {
    // Each query argument is user.id for a security property, requestDto.<name> without a default,
    // or otherwise the default text inserted verbatim.
    val requestProperties = api.query.allRequestProperties.map { property =>
      if (api.isSecurityProperty(property.name)) {
        s"""user.id"""
      } else {
        if (property.default.isEmpty) {
          s"""requestDto.${property.name}"""
        } else {
          property.default.get
        }
      }
    }
    // Pageable searches wrap the mapped rows with a total from the count DAO method; single-result
    // queries throw IllegalArgumentException on None; other searches just map the rows.
    val result = if (api.pageable) {
      // The count call gets only the request arguments, without paging or sorting.
      val countDao = s"${decapitalize(api.countDaoMethod.get.dao.name)}.${api.countDaoMethod.get.name}(${requestProperties.mkString(", ")})"
      s"""new SearchResultDto(
           |    result.map(r => new ${api.basicType.asInstanceOf[SearchResultDto].wrappedType.name}(${daoResultToResponseDto("r", api.daoMethod)})),
           |    ${countDao})""".stripMargin
    } else if (api.query.isSingleResultRequest) {
      s"""result match {
           |      case Some(r) => new ${api.basicType.name}(${daoResultToResponseDto("r", api.daoMethod)})
           |      case None => throw new IllegalArgumentException()
           |    }""".stripMargin
    } else {
      s"""result.map(r => new ${api.basicType.name}(${daoResultToResponseDto("r", api.daoMethod)}))"""
    }

    // These come after the request arguments in the DAO call: from and maxRowCount, then sortOrder
    // and sortColumn.
    val paging =
      if (api.pageable) {
        s"""requestDto.from""" :: s"""requestDto.maxRowCount""" :: Nil
      } else {
        Nil
      }

    val sorting = if (api.sortEnum.isDefined) {
      s"""requestDto.sortOrder""" :: s"""requestDto.sortColumn""" :: Nil
    } else {
      Nil
    }

    val secured = api.roleSecurity.isDefined || api.dataSecurity.isDefined
    // Roles A and B give ", A :: B :: Nil", appended after the authentication code argument; with
    // no roles nothing is appended, so the generated call uses the Nil default.
    val roleSecurity = if (api.roleSecurity.isDefined && api.roleSecurity.get.requestedRoles.nonEmpty) {
      api.roleSecurity.get.requestedRoles.map(_.value).mkString(", ", " :: ", " :: Nil")
    } else {
      ""
    }

    // When secured, the body opens Try and the user lambda, and the trailing "}" plus " }" close
    // both; unsecured bodies open and close one block.
    s"""    ${if (secured)
      s""" Try { secure(${Property.AUTHENTICATION_CODE}${roleSecurity}) { implicit user: User =>"""
    else
      " {"}
       |      ${methodLogTrace(api.name, api.properties)}
       |
       |      val result:${api.daoMethod.dataType.name} =
       |        ${decapitalize(api.daoMethod.dao.name)}.${api.daoMethod.name}(${(requestProperties ::: paging ::: sorting).mkString(", ")})
       |
       |      ${result}
       |    ${if (secured) "}" else ""} }""".stripMargin
  }

  private def customAPIMethodImplementation(api: CustomApiMethod): String = {
    val secured = api.roleSecurity.isDefined || api.dataSecurity.isDefined
    val roleSecurity = if (api.roleSecurity.isDefined && api.roleSecurity.get.requestedRoles.nonEmpty) {
      api.roleSecurity.get.requestedRoles.map(_.value).mkString(", ", " :: ", " :: Nil")
    } else {
      ""
    }

    // Custom methods get a declaration and a body that logs and then throws NotImplementedError,
    // wrapped in Try and secure the same way as search bodies.
    s"""  ${methodDeclaration(api)} =${if (secured) s""" Try { secure(${Property.AUTHENTICATION_CODE}${roleSecurity}) { implicit user: User =>""" else " {"}
       |    ${methodLogTrace(api.name, api.properties)}
       |    throw new NotImplementedError("Generated method, add real functionality.")${if (secured) " }" else ""}
       |  }""".stripMargin
  }

  /**
    * Generates Dto constructor arguments from dao result, which can be tuple of domain objects or one domain object.
    *
    * @param resultName Result from dao
    * @param daoMethod Dao method
    * @return Sequence of mappings for each response property of Dto
    */
  private def daoResultToResponseDto(resultName: String, daoMethod: DaoFindMethod): String = {
    val query = daoMethod.query
    // The top query is first, followed by joined queries in allJoins order.
    val queries = query :: daoMethod.query.allJoins(false).map(_._1.query)
    val dtoConstructorProperties = daoMethod.query.allResponseProperties(false).map { responseProperty =>
      val query = responseProperty._1.belongsTo

      // The DAO result is a left-nested tuple such as ((top, j1), j2): with three queries the top
      // entity is "._1._1", j1 is "._1._2" and j2 is "._2"; without joins the path is empty.
      val queryPath = if (queries.head == query) {
        // top query entity
        (1 to queries.size).filter(_ > 1).map(_ => "._1").mkString
      } else {
        // joined entity
        (1 to queries.size - queries.indexOf(query)).filter(_ > 1).map(_ => "._1").mkString + "._2"
      }

      // Reads the mapped domain field from the selected entity, such as r._1._2.name.
      s"$resultName$queryPath.${responseProperty._1.mappedTo.name}"
    }

    dtoConstructorProperties.mkString(", ")
  }

}
