/*
 * Project collects the description of an application to generate (developers, properties,
 * enumerations, persistence models, errors and APIs) and then writes its source tree. The SQL and
 * NoSQL layers and the web client are built only on first request. The service, API and REST
 * layers are lazy vals, and each one builds those before it in that chain. generate() clears the
 * src and config subdirectories, writes the per-developer files, settles the find methods' DAO
 * methods, runs each layer, and ends with the app configuration file. Layer declares the project,
 * package and generate() members a layer exposes.
 */
package eu.lornelia.generator

import java.io.{File => JFile}

import eu.lornelia.generator.api._
import eu.lornelia.generator.client.WebClient
import eu.lornelia.generator.persistence._
import eu.lornelia.generator.persistence.noSql.NoSqlLayer
import eu.lornelia.generator.persistence.sql.SqlLayer
import eu.lornelia.generator.rest.RestLayer
import eu.lornelia.generator.service.{Error, ErrorType, ServiceLayer}
import eu.lornelia.generator.util.UtilLayer
import eu.lornelia.util.FileUtil

import scala.collection.mutable.ListBuffer

case class Security(userModel: PersistenceModel) {
  val credentialsAreInvalidError = Error("CREDENTIALS_ARE_INVALID", ErrorType.UNAUTHORIZED)
  val insufficientRightsError = Error("INSUFFICIENT_RIGHTS", ErrorType.UNAUTHORIZED)
  val userAlreadyExist = Error("USER_ALREADY_EXIST", ErrorType.DATA_CONSTRAINT)
}

case class Project(defaultPackagePrefix: String, name: String) {

  /**
   * For example, prefix "eu.lornelia" and name "shop" give "eu.lornelia.shop".
   */
  val packagee: String = s"$defaultPackagePrefix.$name"

  private val _developers = new ListBuffer[Developer]()
  private val _projectProperties = new ListBuffer[ProjectProperties]()
  /**
   * The lazy serviceLayer and apiLayer take this value when first forced, so set it before using
   * errors, APIs or webClient.
   */
  var security: Option[Security] = None
  /**
   * SortOrder is registered from the start, so enumerations is never empty and generate() always
   * writes the EnumerationFile.
   */
  private val _enumerations = new ListBuffer[EnumerationTypeDeclaration]() += SortOrder

  val utilLayer = new UtilLayer(this)

  /**
   * These stay None until the first sqlModel or noSqlModel call, and generate() skips a layer that
   * is still None.
   */
  var slickLayer: Option[SqlLayer] = None
  var cassandraLayer: Option[NoSqlLayer] = None

  /**
   * For example, "eu.lornelia.shop" becomes "src/main/scala/eu/lornelia/shop".
   */
  def mainScalaPath(packagee: String): String = {
    s"src/main/scala/" + packagee.replace('.', '/')
  }

  /**
   * Returns a snapshot, so developers added later do not appear in a list already taken.
   */
  def developers: List[Developer] = _developers.toList

  /**
   * Names are not checked for duplicates, so the same name twice gives two entries and generate()
   * prints that developer's files twice.
   */
  def developer(name: String): Developer = {
    val developer = Developer(name)
    _developers += developer
    developer
  }

  def projectProperties: List[ProjectProperties] = _projectProperties.toList

  def projectProperty(name: String, key: String, defaultValue: String, testDefaultValue: String): ProjectProperties = {
    val projectProperty = ProjectProperties(name, key, defaultValue, testDefaultValue)
    _projectProperties += projectProperty
    projectProperty
  }

  def enumerations: List[EnumerationTypeDeclaration] = _enumerations.toList

  def enumeration(name: String): EnumerationTypeDeclaration = {
    // New enumerations go to the persistence subpackage, for example
    // "eu.lornelia.shop.persistence".
    val newEnum = EnumerationTypeDeclaration(name, Some(s"$packagee.persistence"))
    _enumerations += newEnum

    newEnum
  }

  /**
   * The first call creates the SqlLayer with the util layer's logging, and later calls reuse it,
   * so all SQL models share one layer.
   */
  def sqlModel(name: String): PersistenceModel = {
    if (slickLayer.isEmpty) {
      slickLayer = Some(new SqlLayer(this, utilLayer.logging))
    }
    slickLayer.get.model(name)
  }

  def noSqlModel(name: String): PersistenceModel = {
    if (cassandraLayer.isEmpty) {
      cassandraLayer = Some(new NoSqlLayer(this, utilLayer.logging))
    }
    cassandraLayer.get.model(name)
  }

  lazy val serviceLayer = new ServiceLayer(this, security, utilLayer.logging)

  /**
   * Each error helper forces serviceLayer, which fixes its security value at that point.
   */
  def badRequestError(name: String): Error = serviceLayer.error(name, ErrorType.BAD_REQUEST)

  def dataConstraintError(name: String): Error = serviceLayer.error(name, ErrorType.DATA_CONSTRAINT)

  def unauthorizedError(name: String): Error = serviceLayer.error(name, ErrorType.UNAUTHORIZED)

  lazy val apiLayer = new ApiLayer(this, utilLayer.logging, serviceLayer, security)

  def api(name: String): Api = apiLayer.api(name)

  lazy val restLayer = new RestLayer(this, apiLayer, utilLayer.logging)

  /**
   * Forcing this builds restLayer, apiLayer and serviceLayer if they do not exist yet.
   */
  lazy val appConfiguration: AppConfiguration = AppConfiguration(this, restLayer, apiLayer.apiConfiguration)

  private var _webClient: Option[WebClient] = None

  // Creates the web client on first access
  def webClient: WebClient = _webClient match {
    case Some(client) => client
    case None =>
      _webClient = Some(new WebClient(this, restLayer))
      _webClient.get
  }

  def generate() {
    val src: JFile = new JFile("src")
    if (src.exists()) {
      FileUtil.deleteSubDirectories(src)
    }

    val config = new JFile("config")
    if (config.exists()) {
      FileUtil.deleteSubDirectories(config)
    }

    FileUtil.printToFile(new PomXmlFile(this))

    developers foreach { developer =>
      FileUtil.printToFile(new PropertyFile(this, developer))
      FileUtil.printToFile(new TestPropertyFile(this, developer))
      FileUtil.printToFile(new LogbackXmlFile(this, developer))
      FileUtil.printToFile(new LogbackTestXmlFile(this, developer))
    }

    // Find methods build their DAO methods, the count after the find, once their data security is
    // known
    apiLayer.apis.flatMap(_.methods).foreach {
      case find: FindApiMethod =>
        find.daoMethod
        find.countDaoMethod
      case _ =>
    }

    // Persistence layer
    if (enumerations.nonEmpty) {
      FileUtil.printToFile(new EnumerationFile(this))
    }
    if (slickLayer.nonEmpty) {
      slickLayer.get.generate()
    }
    if (cassandraLayer.nonEmpty) {
      cassandraLayer.get.generate()
    }

    utilLayer.generate()

    // serviceLayer is generated even if no error or API was declared, since referencing it here
    // forces it.
    serviceLayer.generate()

    apiLayer.generate()
    restLayer.generate()

    // The client is generated only if webClient was read before generate(); appConfiguration alone
    // does not create it.
    if (_webClient.isDefined) {
      _webClient.get.generate()
    }

    // Api configs
    FileUtil.printToFile(new AppConfigurationFile(this, appConfiguration))
  }
}

trait Layer {
  def project: Project

  def packagee: String

  def generate()
}
