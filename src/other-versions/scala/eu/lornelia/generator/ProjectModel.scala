package eu.lornelia.generator

import java.io.File

import eu.lornelia.generator.api._
import eu.lornelia.generator.basic.{Type, _}
import eu.lornelia.generator.client._
import eu.lornelia.generator.migration.LiquibaseChangeLogFile
import eu.lornelia.generator.persistence._
import eu.lornelia.generator.rest.{AbstractSecuredServlet, AbstractSecuredServletFile, _}
import eu.lornelia.generator.service.{PasswordEncoderFile, SecuredService, SecuredServiceFile, Service, ServiceConfiguration, ServiceConfigurationFile, ServiceFile}
import eu.lornelia.generator.util.ErrorType.ErrorType
import eu.lornelia.generator.util._
import eu.lornelia.util.FileUtil

import scala.collection.mutable.ListBuffer

/**
  * Main project model, holds all project encoded definitions.
  * ProjectModel should have all needed information to generate whole project, if some information is missing
  * or can not be generated to build scala projects, AngularJs client and Cassandra and/or Slick persistence layer.
  *
  * @param defaultPackagePrefix
  * Prefix of the project, must be valid java package name.
  * @param projectName
  * Project name, must be valid java package name.
  */
case class ProjectModel(defaultPackagePrefix: String, projectName: String) {

  /**
    * Default package, consists of defaultPackagePrefix and projectName, i.e. eu.lornelia.myproject.
    */
  val defaultPackage: String = defaultPackagePrefix + "." + projectName

  /**
    * defaultPackage in the form of file path, i.e eu/lornelia/myproject/.
    * Used to generate packages through folders.
    */
  val defaultFilePath: String = defaultPackage.replace('.', '/')

  /**
    * Project properties defined for the project.
    */
  private val _projectProperties: ListBuffer[ProjectProperties] = ListBuffer[ProjectProperties]()

  /**
    * Getter for projectProperties.
    *
    * @return projectProperties list
    */
  def projectProperties: List[ProjectProperties] = _projectProperties.toList

  /**
    * Creates new ProjectProperties, and adds it to the projectProperties list.
    *
    * @param name ProjectProperties name.
    * @param key  ProjectProperties key.
    * @return newly created ProjectProperties.
    */
  def projectProperty(name: String, key: String): ProjectProperties = {
    // Names and keys are not checked for duplicates, so the same key can be registered twice.
    val projectProperty = ProjectProperties(name, key)
    _projectProperties += projectProperty
    projectProperty
  }

  /**
    * Enumerations used in whole project.
    *
    * Note: SortOrder is predefined enumeration.
    */
  private val _enumerations: ListBuffer[EnumerationType] = ListBuffer[EnumerationType]() += SortOrder

  /**
    * Getter for enumerations list
    *
    * @return enumerations
    */
  def enumerations: List[EnumerationType] = _enumerations.toList

  /**
    * Creates new EnumType, and adds it to the enumerations list
    *
    * @param name Enumeration name, must be valid java class name.
    * @return newly created enumeration
    */
  def enumeration(name: String): EnumerationType = {
    val newEnum = EnumerationType(name)
    _enumerations += newEnum
    newEnum
  }

  /**
    * List of all persistence models defined in the project, such SlickModel, CassandraModel, etc..
    */
  private val _persistenceModels: ListBuffer[PersistenceModel] = ListBuffer[PersistenceModel]()

  /**
    * Getter for persistenceModels
    *
    * @return persistenceModels
    */
  def persistenceModels: List[PersistenceModel] = _persistenceModels.toList

  /**
    * Getter for all slick models
    *
    * @return persistenceModels that have modelType == SLICK
    */
  def slickModels: List[PersistenceModel] = _persistenceModels.toList.filter(_.modelType == PersistenceType.SLICK)

  /**
    * Creates slick persistence model and adds it to the persistenceModels list
    *
    * @param name SlickModel name
    * @return newly created SlickModel
    */
  def slickModel(name: String): PersistenceModel = {

    // Checked before the new model is appended: the four JDBC properties are added only with the
    // first SLICK model, so two slickModel calls still leave 4 properties, not 8. Moving this
    // check below the append would leave slickModels non-empty and the keys would never be added.
    if (slickModels.isEmpty) {
      projectProperty("jdbcDriver", "jdbc.driver")
      projectProperty("jdbcURL", "jdbc.url")
      projectProperty("jdbcUserName", "jdbc.username")
      projectProperty("jdbcPassword", "jdbc.password")
    }
    val newModel = PersistenceModel(name, PersistenceType.SLICK)
    _persistenceModels += newModel
    newModel
  }


  /**
    * Getter for all cassandra models
    *
    * @return persistenceModels that have modelType == CASSANDRA
    */
  def cassandraModels: List[PersistenceModel] = _persistenceModels.toList.filter(_.modelType == PersistenceType.CASSANDRA)

  /**
    * Creates cassandra persistence model and adds it to the persistenceModels list
    *
    * @param name
    * CassandraModel name
    * @return
    * newly created CassandraModel
    */
  def cassandraModel(name: String): PersistenceModel = {

    // Same rule as for SLICK: the three Cassandra properties are added only when the first
    // CASSANDRA model is created, and the check must stay ahead of the append.
    if (cassandraModels.isEmpty) {
      projectProperty("casUrl", "cas.url")
      projectProperty("casKeyspace", "cas.keyspace")
      projectProperty("casPort", "cas.port")
    }
    val newModel = PersistenceModel(name, PersistenceType.CASSANDRA)
    _persistenceModels += newModel
    newModel
  }

  /**
    * This variable holds information for project security, it must be set before the project is generated.
    * Only way to define Security to call function **secure**.
    */
  private var _security: Option[Security] = None

  /**
    * Defines security on project, it must be called with previously defined arguments.
    * RoleEnum defines user roles, i.e. values such: ADMIN, COMMON_USER, SUPERUSER, etc..
    *
    * @param userModel PersistenceModel off user.
    * @param roleEnum  EnumType defining roles for user.
    * @return ProjectModel: this function returns ProjectModel itself to expose DSL like project definition.
    */
  def secure(userModel: PersistenceModel, roleEnum: EnumerationType): ProjectModel.this.type = {
    // A second call replaces the earlier Security; returning this lets the call be chained.
    _security = Some(Security(userModel, roleEnum))
    this
  }

  /**
    * Getter for security
    */
  def security: Option[Security] = _security

  /**
    * List of all custom errors defined in the project.
    */
  private val _errors: ListBuffer[ErrorModel] = ListBuffer[ErrorModel]()

  /**
    * Getter for _errors
    *
    * @return errors
    */
  def errors: List[ErrorModel] = _errors.toList

  /**
    * Adds error with given name and errorType.
    *
    * General error method, independent of errorType.
    *
    * @param name      Name of the error.
    * @param errorType Type of error.
    * @return Newly created error.
    */
  private def error(name: String, errorType: ErrorType): ErrorModel = {
    // Errors keep their creation order, and equal names are not merged.
    val newError = ErrorModel(name, errorType)
    _errors += newError
    newError
  }

  /**
    * Adds new error with given name, with error type BAD_REQUEST.
    *
    * @param name Name of the error.
    * @return Newly created error.
    */
  def badRequestError(name: String): ErrorModel = {
    error(name, ErrorType.BAD_REQUEST)
  }

  /**
    * Adds new error with given name, with error type DATA_CONSTRAINT.
    *
    * @param name Name of the error.
    * @return Newly created error.
    */
  def dataConstraintError(name: String): ErrorModel = {
    error(name, ErrorType.DATA_CONSTRAINT)
  }

  /**
    * Adds new error with given name, with error type UNAUTHORIZED.
    *
    * @param name Name of the error.
    * @return Newly created error.
    */
  def unauthorizedError(name: String): ErrorModel = {
    error(name, ErrorType.UNAUTHORIZED)
  }

  /**
    * List of all apis defined in the project.
    */
  private val _apis: ListBuffer[Api] = ListBuffer[Api]()

  /**
    * Getter for apis
    *
    * @return apis
    */
  def apis: List[Api] = _apis.toList

  /**
    * Creates and adds new api with given name.
    *
    * @param name Name of the API.
    * @return Newly created API.
    */
  def api(name: String): Api = {
    // The Api gets a reference to this model.
    val newApi = new Api(name, this)
    _apis += newApi
    newApi
  }

  /**
    * List of all UIComponents defined in the project, generator will create all defined UIComponent on client side.
    */
  private val _uiComponents: ListBuffer[UIComponent] = ListBuffer[UIComponent]()

  /**
    * Getter for uiComponents
    *
    * @return uiComponents
    */
  def uiComponents: List[UIComponent] = _uiComponents.toList

  /**
    * Adds UIComponent to the ProjectModel.
    *
    * All UIComponent's should be added through only this function, all other definitions are simplified wrappers
    * for this method.
    *
    * @param uiComponent UIComponent to be added to the project, all UIComponent's are generated on client side.
    * @tparam T type of uiComponent
    * @return uiComponent, added component passed as function argument, so that it can be used in wrapper method.
    */
  private def uiComponent[T <: UIComponent](uiComponent: T): T = {
    // Components are generated in the order they were registered here, and nothing checks for
    // duplicates.
    _uiComponents += uiComponent
    uiComponent
  }

  def dropDown(enum: EnumerationType): EnumDropDown = uiComponent(new EnumDropDown(enum))

  def dropDown(apiMethod: ApiMethod): ApiDropDown = uiComponent(new ApiDropDown(apiMethod))

  def view(dtoView: DtoView): ListView = uiComponent(new ListView(dtoView))

  def view(dto: DTO): DtoView = uiComponent(new DtoView(dto))

  // Unwraps TRY, search results and lists of DTOs into the matching view
  def view(dto: Type): View = dto match {
    // TRY is unwrapped and matched again, so TRY of a LIST or of a search result ends in a
    // ListView. Any other Type, or a wrapper around something other than a DTO, throws MatchError.
    case TRY(wrappedType) => view(wrappedType)
    case SearchResultDto(wrappedType: DTO) =>
      val dtoView = view(wrappedType)
      view(dtoView)
    // Registers the DtoView itself and then a ListView over it, so the item view is generated
    // before the list view, the same order as the search-result case.
    case LIST(wrappedType: DTO) =>
      val dtoView = new DtoView(wrappedType)
      uiComponent(dtoView)
      view(dtoView)
    // The static type here is DTO, so this resolves to the view(dto: DTO) overload and does not
    // recurse into this match.
    case dto: DTO => view(dto)
  }

  def form(dto: DTO): DTOForm = uiComponent(new DTOForm(dto))

  /**
   * Lazy: the value is computed from slickModels at first access and then fixed. Models added
   * after that point are missing from this configuration and from everything built on it, so
   * define every model before generate() or any of the lazy values below is touched.
   */
  lazy val slickPersistenceConfiguration: Option[SlickPersistenceConfiguration] = slickModels match {
    case Nil => None
    case nonEmptyList => Some(new SlickPersistenceConfiguration(nonEmptyList))
  }

  lazy val cassandraPersistenceConfiguration: Option[CassandraPersistenceConfiguration] = cassandraModels match {
    case Nil => None
    case nonEmptyList => Some(new CassandraPersistenceConfiguration(nonEmptyList))
  }

  /**
   * Forces both the SLICK and Cassandra configurations, fixing both model lists.
   */
  lazy val persistenceConfiguration: PersistenceConfiguration = PersistenceConfiguration(
    slickPersistenceConfiguration,
    cassandraPersistenceConfiguration
  )

  /**
   * security.get throws NoSuchElementException when secure was never called; generate() checks
   * security before anything reaches this value.
   */
  lazy val securedService: SecuredService = SecuredService(security.get.userModel)

  /**
   * Services list all SLICK models first, then all CASSANDRA models, not the order in which the
   * models were defined.
   */
  lazy val services: List[Service] = (slickModels ::: cassandraModels) map (model => Service(model.dao))

  lazy val serviceConfiguration: ServiceConfiguration = ServiceConfiguration(persistenceConfiguration, services)

  lazy val securedApi: SecuredApi = SecuredApi(security.get, securedService)

  lazy val apiConfiguration: ApiConfiguration = ApiConfiguration(serviceConfiguration, apis)

  lazy val abstractSecuredServlet: AbstractSecuredServlet = AbstractSecuredServlet(enumerations)

  lazy val generatedHttpApi: GeneratedHttpApi = new GeneratedHttpApi(this)

  /**
   * Forces generatedHttpApi, so HttpApi always wraps that single instance.
   */
  lazy val httpApi: HttpApi = new HttpApi(this, generatedHttpApi)

  lazy val appConfiguration: AppConfiguration = AppConfiguration(this, httpApi, apiConfiguration)

  /**
    * Generates whole project
    */
  def generate(): Unit = {
    // Runs before anything under src/main is deleted, so a project without security fails with
    // IllegalArgumentException and leaves existing output untouched.
    require(security.isDefined, "Security user and role are not defined.")
    val genCodeDirPath = "src/main"

    // Subdirectories of src/main are cleared before writing, so files from an earlier run that
    // this run no longer produces do not remain.
    val dir = new File("src/main")
    if (dir.exists())
      FileUtil.deleteSubDirectories(dir)

    // root
    FileUtil.printToFile(new PomXmlFile(this))

    // main -> java
    FileUtil.printToFile(new LoggerFile(this))
    FileUtil.printToFile(new EnumerationFile(this))
    FileUtil.printToFile(new ErrorsFile(this))
    FileUtil.printToFile(new WebXmlFile(this))
    // Building appConfiguration forces httpApi, generatedHttpApi, apiConfiguration,
    // serviceConfiguration and persistenceConfiguration; the files written later reuse these same
    // instances.
    FileUtil.printToFile(new AppConfigurationFile(this, appConfiguration))

    if (slickModels.nonEmpty) {
      FileUtil.printToFile(new GenericSlickDaoFile(this))
      slickModels.map(_.dao) foreach { slickDao =>
        val generatedContent = SlickGenerator.daoContent(this, slickDao)
        val generatedFile = FileUtil.createFile(SlickGenerator.daoPath(this, slickDao))
        FileUtil.printToFile(generatedFile, generatedContent)
      }
      FileUtil.printToFile(new LiquibaseChangeLogFile(this))
      FileUtil.printToFile(new C3p0File(this))
      // Some at this point because slickModels is non-empty and the lazy value took its non-empty
      // branch, provided no SLICK model was added after it was first read.
      FileUtil.printToFile(new SlickConfigurationFile(this, slickPersistenceConfiguration.get))
    }

    if (cassandraModels.nonEmpty) {
      FileUtil.printToFile(new GenericCassandraDaoFile(this))
      cassandraModels.map(_.dao) foreach { slickDao =>
        val generatedContent = CassandraGenerator.daoContent(this, slickDao)
        val generatedFile = FileUtil.createFile(CassandraGenerator.daoPath(this, slickDao))
        FileUtil.printToFile(generatedFile, generatedContent)
      }
      // Some for the same reason as the SLICK configuration, given that cassandraModels is
      // non-empty here.
      FileUtil.printToFile(new CassandraPersistenceConfigurationFile(this, cassandraPersistenceConfiguration.get))
    }

    FileUtil.printToFile(new PersistenceConfigurationGeneratorFile(this, persistenceConfiguration))

    FileUtil.printToFile(new PasswordEncoderFile(this))
    FileUtil.printToFile(new SecuredServiceFile(this, securedService))
    // One ServiceFile is written per service, in the SLICK-then-CASSANDRA order of services.
    services.foreach {
      service =>
        FileUtil.printToFile(new ServiceFile(this, service))
    }

    FileUtil.printToFile(new ServiceConfigurationFile(this, serviceConfiguration))

    FileUtil.printToFile(new SearchResultDtoFile(this))

    FileUtil.printToFile(new SecuredApiFile(this, securedApi))
    apis.foreach(api => FileUtil.printToFile(new ApiFile(this, api)))
    FileUtil.printToFile(new ApiConfigurationFile(this, apiConfiguration))

    FileUtil.printToFile(new AbstractSecuredServletFile(this, abstractSecuredServlet))
    FileUtil.printToFile(new GeneratedHttpApiFile(this, generatedHttpApi))
    FileUtil.printToFile(new HttpApiFile(this, httpApi))

    // main -> webapp
    FileUtil.printToFile(new ApiServiceJsFile(this))
    FileUtil.printToFile(new BowerJsFile(this))
    FileUtil.printToFile(new AppJsFile(this))
    FileUtil.printToFile(new MainLessFile())
    FileUtil.printToFile(new IndexHtmlFile(this))

    // The match has no default case: a registered UIComponent that is none of these five kinds
    // throws MatchError, after earlier files were already written.
    uiComponents.foreach {
      case uiComponent: EnumDropDown =>
        val dropDownHtmlFile = FileUtil.createFile(AngularClientGenerator.generateEnumDropDownHtmlPath(this, uiComponent))
        val dropDownHtmlContent = AngularClientGenerator.generateEnumDropDownHtmlContent(this, uiComponent)
        FileUtil.printToFile(dropDownHtmlFile, dropDownHtmlContent)

        val dropDownJsFile = FileUtil.createFile(AngularClientGenerator.generateEnumDropDownJsPath(this, uiComponent))
        val dropDownJsContent = AngularClientGenerator.generateEnumDropDownJsContent(this, uiComponent)
        FileUtil.printToFile(dropDownJsFile, dropDownJsContent)

      case uiComponent: ApiDropDown =>
        val dropDownHtmlFile = FileUtil.createFile(AngularClientGenerator.generateApiDropDownHtmlPath(this, uiComponent))
        val dropDownHtmlContent = AngularClientGenerator.generateApiDropDownHtmlContent(this, uiComponent)
        FileUtil.printToFile(dropDownHtmlFile, dropDownHtmlContent)

        val dropDownJsFile = FileUtil.createFile(AngularClientGenerator.generateApiDropDownJsPath(this, uiComponent))
        val dropDownJsContent = AngularClientGenerator.generateApiDropDownJsContent(this, uiComponent)
        FileUtil.printToFile(dropDownJsFile, dropDownJsContent)

      case uiComponent: DtoView =>
        val dtoViewHtmlFile = FileUtil.createFile(AngularClientGenerator.generateDtoViewHtmlPath(this, uiComponent))
        val dtoViewHtmlContent = AngularClientGenerator.generateDtoViewHtmlContent(this, uiComponent)
        FileUtil.printToFile(dtoViewHtmlFile, dtoViewHtmlContent)

        val dtoViewJsFile = FileUtil.createFile(AngularClientGenerator.generateDtoViewJsPath(this, uiComponent))
        val dtoViewJsContent = AngularClientGenerator.generateDtoViewJsContent(this, uiComponent)
        FileUtil.printToFile(dtoViewJsFile, dtoViewJsContent)

      case uiComponent: ListView =>
        val listViewHtmlFile = FileUtil.createFile(AngularClientGenerator.generateListViewHtmlPath(this, uiComponent))
        val listViewHtmlContent = AngularClientGenerator.generateListViewHtmlContent(this, uiComponent)
        FileUtil.printToFile(listViewHtmlFile, listViewHtmlContent)

        val listViewJsFile = FileUtil.createFile(AngularClientGenerator.generateListViewJsPath(this, uiComponent))
        val listViewJsContent = AngularClientGenerator.generateListViewJsContent(this, uiComponent)
        FileUtil.printToFile(listViewJsFile, listViewJsContent)

      case uiComponent: DTOForm =>
        val dtoFormHtmlFile = FileUtil.createFile(AngularClientGenerator.generateDtoFormHtmlPath(this, uiComponent))
        val dtoFormHtmlContent = AngularClientGenerator.generateDtoFormHtmlContent(this, uiComponent)
        FileUtil.printToFile(dtoFormHtmlFile, dtoFormHtmlContent)

        val dtoFormJsFile = FileUtil.createFile(AngularClientGenerator.generateDtoFormJsPath(this, uiComponent))
        val dtoFormJsContent = AngularClientGenerator.generateDtoFormJsContent(this, uiComponent)
        FileUtil.printToFile(dtoFormJsFile, dtoFormJsContent)
    }

  }

}
