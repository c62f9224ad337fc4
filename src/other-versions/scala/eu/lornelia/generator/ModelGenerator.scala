/*
 * Turns a ProjectModel into source files on disk: it clears the src-gen tree and rewrites
 * regenerated Scala there, and writes editable stubs under src/main only when the check on the
 * target file reports it absent. The single entry point, generate, walks the model in a fixed
 * order: enumerations, persistence configuration and DAOs, errors, security, services, APIs,
 * servlet, REST, logger, then Angular client files. For each file it asks a generator for a string
 * and writes it with FileUtil. The other methods return template strings for shared classes, each
 * placed in a package under the project's default package.
 */
package eu.lornelia.generator

import java.io.File

import eu.lornelia.generator.api.ApiGenerator._
import eu.lornelia.generator.api.SearchApi
import eu.lornelia.generator.client.AngularGenerator
import eu.lornelia.generator.persistence.PersistenceConfigurationGenerator._
import eu.lornelia.generator.persistence.PersistenceModel
import eu.lornelia.generator.persistence.SlickGenerator._
import eu.lornelia.generator.persistence.sortOrder
import eu.lornelia.generator.rest.ScalatraApiGenerator
import eu.lornelia.generator.service.ServiceGenerator
import eu.lornelia.util.FileUtil

object ModelGenerator {

  /**
   * Generate all the stuff based on project model
   * @param projectModel project model used for generating
   */
  def generate(projectModel: ProjectModel): Unit = {

    // Later paths in this method spell out the same root in full instead of reading this value, so
    // changing the root means changing both.
    val genCodeDirPath = "src-gen/main/scala"
    var dir = new File(genCodeDirPath)

    // create generated code directory or if it already exists delete subdirectories only
    if (dir.exists()) {
      // Only subdirectories are removed. Everything this method writes under the root sits in
      // package subdirectories built from defaultFilePath, so this clears stale output such as
      // files for models that were removed from the project.
      FileUtil.deleteSubDirectories(dir)
    } else {
      dir = FileUtil.createDirectory(genCodeDirPath)
    }

    // generate enumeration files
    projectModel.enumerationModels.foreach { model =>
      val exampleFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/persistence/${model.name}.scala")
      val content = EnumerationGenerator.generateEnumerationFile(projectModel.defaultPackage, model)
      FileUtil.printToFile(exampleFile, content)
    }

    // generate GenericDAO and SlickPersistenceConfiguration
    val genericDaoFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/persistence/GenericDAO.scala")
    // The GenericDao template also carries DBEnumeration and the SortOrder enumeration, which the
    // generated DAOs and enumeration files can build on.
    val genericDaoContent = generateGenericDao(projectModel.defaultPackage)
    FileUtil.printToFile(genericDaoFile, genericDaoContent)

    val slickPersistenceConfigurationFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/persistence/SlickPersistenceConfiguration.scala")
    val slickPersistenceConfigurationContent = slickConfiguration(projectModel)
    FileUtil.printToFile(slickPersistenceConfigurationFile, slickPersistenceConfigurationContent)

    // generate PersistenceConfiguration stub if it doesn't exist
    val persistenceConfigurationFile = FileUtil.createFile(s"src/main/scala/${projectModel.defaultFilePath}/persistence/PersistenceConfiguration.scala")
    if (!persistenceConfigurationFile.exists()) {
      val persistenceConfigurationContent = configuration(projectModel)
      FileUtil.printToFile(persistenceConfigurationFile, persistenceConfigurationContent)
    }

    // generate DAOs for persistence models
    projectModel.persistenceModels.foreach { model =>

      // Collects, across every API group, the SearchApi entries mapped to this persistence model.
      // Any other kind of API is dropped by the collect.
      val modelApis = projectModel.apiGroups.flatten(_.apis)
        .collect { case api: SearchApi => api }
        .filter(_.mappedTo == model)

      val apiMatchingSearchDaoMethods = modelApis.map(_.daoMethod)
      // countDaoMethod is flattened away when empty, so only searches that define a count method
      // add an extra DAO method.
      val apiSearchCountDaoMethods = modelApis.collect { case api: SearchApi => api.countDaoMethod }.flatten

      val customMatchingDaoMethods = projectModel.customMethods.filter(_.from == model)

      // Only SlickModel has a case, so every persistence model must be a SlickModel here. Any
      // other kind raises a MatchError and stops generation part way through.
      model match {
        case slickModel: persistence.SlickModel =>

          val generatedFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/persistence/Generated${slickModel.name}Dao.scala")
          // DAO methods are passed in a fixed order: search methods, then count methods, then
          // custom ones. For example, two search APIs (one with a count) and one custom method
          // give four methods in that order.
          val generatedContent = generateDao(projectModel.defaultPackage, projectModel.projectName, slickModel, apiMatchingSearchDaoMethods ::: apiSearchCountDaoMethods ::: customMatchingDaoMethods, projectModel.enumerationModels)
          FileUtil.printToFile(generatedFile, generatedContent)

          val file = FileUtil.createFile(s"src/main/scala/${projectModel.defaultFilePath}/persistence/${slickModel.name}Dao.scala")
          // The user-owned DAO subclass is created only on the first run. The same method list
          // goes to both generators, so the generated DAO and the custom stub start out
          // consistent.
          if (!file.exists()) {
            val content = generateCustomDao(projectModel.defaultPackage, slickModel, apiMatchingSearchDaoMethods ::: apiSearchCountDaoMethods ::: customMatchingDaoMethods, projectModel.enumerationModels)
            FileUtil.printToFile(file, content)
          }
      }

    }


    /*
    generate error stuff
     */
    val errorFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/exception/ErrorException.scala")
    // A single file holds every error model of the project.
    val errorFileContent = ErrorGenerator.generateModelContent(projectModel.defaultPackage, projectModel.errorModels)
    FileUtil.printToFile(errorFile, errorFileContent)

    /*
    generate secutiry service stuff
     */
    val securedServiceFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/service/SecuredService.scala")
    // The security user model decides which entity type authenticate returns in the generated
    // trait.
    val securedServiceContent = generateSecurityService(projectModel.defaultPackage, projectModel.security.user)
    FileUtil.printToFile(securedServiceFile, securedServiceContent)

    /*
    generate persistence models custom services if they dont exist
     */
    projectModel.persistenceModels.foreach { model =>

      // Runs for every persistence model, not only Slick ones, and never overwrites an existing
      // service file.
      val customServiceFile = FileUtil.createFile(s"src/main/scala/${projectModel.defaultFilePath}/service/${model.name}Service.scala")
      if (!customServiceFile.exists()) {
        val customServiceContent = ServiceGenerator.customServiceContent(projectModel.defaultPackage, model)
        FileUtil.printToFile(customServiceFile, customServiceContent)
      }

    }

    /*
    generate SearchResult DTO stuff
     */
    val searchResultDtoFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/api/SearchResultDto.scala")
    val searchResultDtoContent = generateSearchResultDtoContent(projectModel.defaultPackage)
    FileUtil.printToFile(searchResultDtoFile, searchResultDtoContent)

    /*
    generate secutiry API stuff
     */
    val securedAPIFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/api/SecuredAPI.scala")
    val securedAPIContent = generateSecurityApi(projectModel.defaultPackage, projectModel.security.user, projectModel.security.role)
    FileUtil.printToFile(securedAPIFile, securedAPIContent)

    /*
    generate api stuff
     */
    projectModel.apiGroups.foreach { group =>

      // generate abstract apis
      val generatedApiFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/api/Generated${group.name}.scala")
      // Each API group yields a regenerated abstract file and, further down, a custom file that is
      // written only when absent.
      val generatedApiContent = generatedAPIContent(projectModel.defaultPackage, group, projectModel.enumerationModels)
      FileUtil.printToFile(generatedApiFile, generatedApiContent)

      // generate custom apis if they dont exist
      val customApiFile = FileUtil.createFile(s"src/main/scala/${projectModel.defaultFilePath}/api/${group.name}.scala")
      if (!customApiFile.exists()) {
        val customApiContent = customAPIContent(projectModel.defaultPackage, group, projectModel.enumerationModels)
        FileUtil.printToFile(customApiFile, customApiContent)
      }

    }

    val abstractRestApiFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/web/AbstractSecuredServlet.scala")
    val abstractRestApiContent = generateAbstractServlet(projectModel.defaultPackage)
    FileUtil.printToFile(abstractRestApiFile, abstractRestApiContent)

    val restApiFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/web/GeneratedRestApi.scala")
    // One REST file covers all API groups together.
    val restApiContent = ScalatraApiGenerator.generateAPI(projectModel.defaultPackage, projectModel.apiGroups)
    FileUtil.printToFile(restApiFile, restApiContent)

    val loggerApiFile = FileUtil.createFile(s"src-gen/main/scala/${projectModel.defaultFilePath}/util/Logger.scala")
    val loggerApiContent = UtilGenerator.loggerContent(projectModel.defaultPackage)
    FileUtil.printToFile(loggerApiFile, loggerApiContent)

    
    /*
      generate AngularJs service
     */
    val clientServiceFile = FileUtil.createFile(s"src/main/webapp/app/gen/GeneratedService.js")
    // Written on every run with no existence check, unlike the other files under src/main.
    val clientServiceContent = AngularGenerator.generateServiceAPI(projectModel)
    FileUtil.printToFile(clientServiceFile, clientServiceContent)

    /*
      generate Enum Select Directive with its controller function
     */

    projectModel.enumSelectComponents.foreach { enumSelecComponents =>

      val enumDirectiveHtmlFile = FileUtil.createFile(s"src/main/webapp/app/directives/${AngularGenerator.enumSelectDirectiveName(enumSelecComponents)}.html")
      val enumDirectiveJsFile = FileUtil.createFile(s"src/main/webapp/app/directives/${AngularGenerator.enumSelectDirectiveName(enumSelecComponents)}.js")
      // Both files must be missing. If either the HTML or the JS file exists, neither is written,
      // so a partly deleted directive is not regenerated.
      if (!enumDirectiveJsFile.exists() && !enumDirectiveHtmlFile.exists()) {
        val (enumDirectiveHtmlContent, enumDirectiveJsContent) = AngularGenerator.generateEnumSelectDirective(projectModel, enumSelecComponents)
        FileUtil.printToFile(enumDirectiveJsFile, enumDirectiveJsContent)
        FileUtil.printToFile(enumDirectiveHtmlFile, enumDirectiveHtmlContent)
      }
    }


  }

  /**
   * Generates the SearchResultDto class used for search results
   * @param defaultPackage project default package
   * @return generated SearchResultDto source as a string
   */
  def generateSearchResultDtoContent(defaultPackage: String) =
    // The RESULTS and TOTALCOUNT constants repeat the case class field names, so renaming a field
    // means updating its constant too. BeanProperty adds Java-style getters and setters to the var
    // fields.
    s"""package $defaultPackage.api
       |
       |import scala.beans.BeanProperty
       |
       |case class SearchResultDto[T](@BeanProperty var results: List[T], @BeanProperty var totalCount: Int)
       |
       |object SearchResultDto {
       |  val RESULTS = "results"
       |  val TOTALCOUNT = "totalCount"
       |}
     """.stripMargin

  def generateGenericDao(defaultPackage: String) = {
    // DBEnumeration stores enum values as strings through toString and withName, so a stored
    // string must match a value name exactly or reading it fails. In the sort helper, both ASC and
    // DESC put nulls first, and any other SortOrder value throws IllegalStateException. The
    // SortOrder enumeration that sort refers to is embedded at the end from Generator.enum.
    s"""package $defaultPackage.persistence
      |
      |import scala.slick.jdbc.JdbcBackend.Session
      |import scala.slick.lifted._
      |
      |abstract class DBEnumeration extends Enumeration{
      |  import scala.slick.driver.MySQLDriver.MappedColumnType
      |  import scala.slick.driver.MySQLDriver.simple._
      |
      |  implicit val enumMapper = MappedColumnType.base[Value, String](_.toString, this.withName(_))
      |
      |  //implicit def listEnumToString = MappedColumnType.base[List[Value], String](
      |  //  list => list.map(_.toString).mkString(","),  str => str.split(",").map(value => this.withName(_)).toList)
      |}
      |
      |trait GenericDao[T] {
      |
      |  def findAll()(implicit session: Session): List[T]
      |
      |  def findAllCount()(implicit session: Session): Int
      |
      |  def save(entity: T)(implicit session: Session)
      |
      |  def update(entity: T)(implicit session: Session)
      |
      |  def delete(entity: T)(implicit session: Session)
      |
      |  def findById(id: Int)(implicit session: Session): Option[T]
      |
      |  def getById(id: Int)(implicit session: Session): T
      |
      |  def sort[T](column: Column[T], order: SortOrder.Value): ColumnOrdered[T] = order match {
      |    case SortOrder.ASC => column.asc.nullsFirst
      |    case SortOrder.DESC => column.desc.nullsFirst
      |    case _ => throw new IllegalStateException("Unsupported sort column " + order)
      |  }
      |
      |}
      |
      |${Generator.enum(sortOrder)}
      |
    """.stripMargin
  }

  def generateAbstractServlet(defaultPackage: String) =
    // In the servlet template, an ErrorException becomes a 400 response whose body is its code,
    // and any other error becomes a 500. securityToken reads the X-SPORT-AUTH cookie and halts
    // with 401 when it is missing. The matching securityToken_= setter allows assignment syntax to
    // set the cookie.
    s"""package $defaultPackage.web
       |
       |import org.scalatra.{Unauthorized, InternalServerError, BadRequest, ScalatraServlet}
       |import $defaultPackage.util.Logging
       |import $defaultPackage.exception.ErrorException
       |import org.json4s.{Formats, DefaultFormats}
       |
       |abstract class AbstractSecuredServlet extends ScalatraServlet with Logging {
       |
       |  val SECURITY_TOKEN = "X-SPORT-AUTH"
       |
       |  protected implicit val jsonFormats: Formats = DefaultFormats
       |
       |  error {
       |    case ErrorException(code) =>
       |      logger.trace("BadRequest error occurred with code: "+ code)
       |      halt(BadRequest(body = code))
       |    case e =>
       |      logger.error("Unknown error occurred", e)
       |      halt(InternalServerError(reason = e.toString))
       |
       |  }
       |
       |  def securityToken: String = cookies.get(SECURITY_TOKEN) match {
       |    case Some(authCode) =>
       |      logger.trace("Requested security token is found")
       |      authCode
       |    case None =>
       |      logger.error("Security token doesn't exist")
       |      halt(Unauthorized(reason = "USER_CREDENTIALS_ARE_INVALID"))
       |  }
       |
       |  def securityToken_=(token: String) = cookies.set(SECURITY_TOKEN, token)
       |
       |}""".stripMargin

  /**
   * authenticate returns a Try, which the generated SecuredAPI turns into
   * USER_CREDENTIALS_ARE_INVALID on failure.
   */
  def generateSecurityService(defaultPackage: String, userModel: PersistenceModel) =
    s"""package $defaultPackage.service
       |
       |import $defaultPackage.persistence.${userModel.name}
       |import $defaultPackage.exception.USER_INSUFFICIENT_RIGHTS
       |import scala.slick.jdbc.JdbcBackend._
       |import scala.util.Try
       |
       |trait SecuredService {
       |
       |  def authenticate(code: String)(implicit session: Session): Try[${userModel.name}]
       |
       |}""".stripMargin

  def generateSecurityApi(defaultPackage: String, userModel: PersistenceModel, roleEnum: EnumerationType) = {

    // Picks the first user property that is an EnumerationColumn of the configured role enum. For
    // example, a role column of that enum type gives its basicName, which is spliced in as
    // user.role. If no such column exists, .get throws NoSuchElementException, so the user model
    // must have one.
    val rolePropertyName = userModel.properties.collectFirst {
      case column: persistence.EnumerationColumn if roleEnum == column.generatorType => column.basicName
    }.get

    // The generated secure first authenticates the token, then checks roles. An empty accessRoles
    // lets any authenticated user through. Otherwise the user's role must be in the list: with
    // List(ADMIN) and a user holding USER, it throws USER_INSUFFICIENT_RIGHTS before f runs.
    s"""package $defaultPackage.api
       |
       |import $defaultPackage.exception._
       |import $defaultPackage.persistence._
       |import $defaultPackage.service.SecuredService
       |
       |import scala.slick.jdbc.JdbcBackend._
       |
       |trait SecuredAPI {
       |
       |  val securedService:SecuredService
       |
       |  def secure[T](authCode: String, accessRoles: List[${roleEnum.name}.Value] = Nil)(f: ${userModel.name} => T)(implicit session: Session): T = {
       |    val user = securedService.authenticate(authCode).getOrElse(throw USER_CREDENTIALS_ARE_INVALID)
       |    if (accessRoles.nonEmpty && !accessRoles.contains(user.$rolePropertyName)) throw USER_INSUFFICIENT_RIGHTS
       |    f(user)
       |  }
       |
       |}""".stripMargin
  }

}
