/*
 * Generates Scala source text for a Cassandra persistence layer: one DAO class per model, an
 * abstract GenericCassandraDao base class, and a configuration trait that opens the cluster
 * session and initialises the DAOs. CassandraGenerator implements the PersistenceGenerator hooks.
 * daoContent wraps the model from generateModel and the class from generateDao, whose CQL strings,
 * row readers and bind arguments come from per-type helpers that walk model.properties in one
 * shared order. The methodXImplementation hooks build QueryBuilder statements through
 * searchByProperties and call helpers defined in the generated base class. The two ...File classes
 * place the base class and the configuration trait into source files in the project's persistence
 * package.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic._
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.StringUtil

/**
 * Wraps the driver Session type as a generator type; its name is spliced into the implicit session
 * parameters of the generated code.
 */
object CASSANDRA_SESSION extends SimpleClass("com.datastax.driver.core.Session")

object CassandraGenerator extends PersistenceGenerator {

  val name = "Cassandra"

  val sessionType = CASSANDRA_SESSION

  /**
   * Produces a complete DAO source file in package <defaultPackage>.persistence, with imports for
   * Joda time, the driver, QueryBuilder, UUID and the project's util.Logging, exception and api
   * packages, followed by the model class and then the DAO class.
   */
  def daoContent(projectModel: ProjectModel, dao: Dao): String = {
    val defaultPackage = projectModel.defaultPackage

    s"""package $defaultPackage.persistence
        |
    	  |import org.joda.time._
    	  |import com.datastax.driver.core._
        |import com.datastax.driver.core.querybuilder._
        |import java.util.UUID
        |import $defaultPackage.util.Logging
        |import $defaultPackage.exception._
        |import $defaultPackage.api._
        |
        |${generateModel(dao.model)}
        |
        |${generateDao(dao)}""".stripMargin
  }

  /**
   * For each referencing column, emits a getter that loads the referenced entity and a setter that
   * stores that entity's key in the column; the pairs are separated by blank lines.
   */
  def accessoriesMethodsForReferences(columns: List[PersistenceProperty]) = {
    columns.map { column =>
      // reference.get is called unconditionally, so every column passed in must carry a reference;
      // the request properties of this lookup become the where clause of the generated select.
      val findQuery = column.reference.get.belongsTo.query.equals(column.name, column.reference.get)

      column.wrappingType match {
        // The getter wraps the first matching row; in the generated code iterator.next throws when
        // nothing matches. Any wrapping type other than REQUIRED or OPTIONAL throws a MatchError
        // during generation.
        case WrappingType.REQUIRED =>
          s"""  def ${column.basicName}(implicit session: ${CASSANDRA_SESSION.name}): ${column.reference.get.belongsTo.name} = new ${column.reference.get.belongsTo.name}( session.execute( QueryBuilder.select().all().from("${column.reference.get.belongsTo.tableName}")${searchByProperties(findQuery.requestProperties, "query")}).iterator.next)
             |  def ${column.basicName}_=(${column.basicName}: ${column.reference.get.belongsTo.name})(implicit session: ${CASSANDRA_SESSION.name}) = ${column.name} = ${column.basicName}.${column.reference.get.name}""".stripMargin
        // For an optional reference, a None column yields None without running a query, and the
        // setter stores None or the referenced key.
        case WrappingType.OPTIONAL =>
          s"""  def ${column.basicName}(implicit session: ${CASSANDRA_SESSION.name}): Option[${column.reference.get.belongsTo.name}] = ${column.name}.map(${column.name} => new ${column.reference.get.belongsTo.name}( session.execute( QueryBuilder.select().all().from("${column.reference.get.belongsTo.tableName}")${searchByProperties(findQuery.requestProperties, "query")}).iterator.next))
             |  def ${column.basicName}_=(${column.basicName}: Option[${column.reference.get.belongsTo.name}])(implicit session: ${CASSANDRA_SESSION.name}) = ${column.name} = ${column.basicName}.map(_.${column.reference.get.name})""".stripMargin
      }
    }.mkString("\n\n")
  }

  /**
   * Adds the constructor `def this(row: Row)`, which fromRow in generated DAOs calls. It passes
   * one positional argument per property, in model.properties order, each read by
   * persistableTypeToRowType.
   */
  override protected def modelCustoms(model: PersistenceModel) =
    s"""
       |
       |  def this(row: Row) = this(
       |    ${model.properties.map(column => persistableTypeToRowType(column.dataType, s"${column.belongsTo.name}.${column.name.toUpperCase}")).mkString(",\n     ")}
       |  )
       |
       |""".stripMargin

  /**
   * Example: column id of model User with type UUID yields `  "%s %s,".format(User.ID,
   * DataType.uuid) +`. The trailing plus chains the line into the concatenated createCommand
   * string.
   */
  private def createLine(column: PersistenceProperty): String =
    s"""  "%s %s,".format(${column.belongsTo.name}.${column.name.toUpperCase}, ${persistableTypeToDataType(column.dataType)}) +"""

  /**
   * An option maps to the CQL type of its wrapped type. TIME is stored as bigint milliseconds,
   * matching bindLine's getMillis, and enumerations are stored as text. Any type not listed throws
   * a MatchError.
   */
  private def persistableTypeToDataType(persistableType: Type): String = persistableType match {
    case OPTION(wrappedType) => persistableTypeToDataType(wrappedType)
    case UUID => "DataType.uuid"
    case LONG => "DataType.bigint"
    case INT => "DataType.cint"
    case BOOLEAN => "DataType.cboolean"
    case TEXT => "DataType.text"
    case e: EnumerationType => "DataType.text"
    case DOUBLE => "DataType.cdouble"
    case TIME => "DataType.bigint"
  }

  /**
   * Example: OPTION(INT) for User.AGE becomes `if (row.isNull(User.AGE)) None else
   * Some(row.getInt(User.AGE))`.
   */
  private def persistableTypeToRowType(dataType: Type, name: String): String = dataType match {
    // A null column, which bindLine writes for None, is read back as None.
    case OPTION(wrappedType) => "if (row.isNull(" + name + ")) None else Some(" + persistableTypeToRowType(wrappedType, name) + ")"
    case e: EnumerationType => "row.getString(" + name + ")"
    case UUID => "row.getUUID(" + name + ")"
    case LONG => "row.getLong(" + name + ")"
    case INT => "row.getInt(" + name + ")"
    case BOOLEAN => "row.getBool(" + name + ")"
    case TEXT => "row.getString(" + name + ")"
    case DOUBLE => "row.getDouble(" + name + ")"
    case TIME => "row.getLong(" + name + ")"
  }

  /**
   * These fragments are joined with `+ ", " +`, so the columns User.ID and User.NAME give the
   * generated expression `User.ID + ", " + User.NAME`.
   */
  private def insertLine(column: PersistenceProperty): String =
    s""" ${column.belongsTo.name}.${column.name.toUpperCase}"""

  /**
   * Turns a Scala value expression into a boxed object for PreparedStatement.bind. Primitives go
   * through Predef's boxing conversions. Example: OPTION(LONG) on entity.count gives
   * `entity.count.map(value => long2Long(value)).orNull`.
   */
  private def bindLine(dataType: Type, name: String): String = {
    dataType match {
      // orNull binds None as null, which persistableTypeToRowType reads back as None. The inner
      // expression is rebuilt around the lambda parameter named value.
      case OPTION(wrappedType) => name + ".map(value => " + bindLine(wrappedType, "value") + ").orNull"
      case UUID => name
      case LONG => "long2Long(" + name + ")"
      case INT => "int2Integer(" + name + ")"
      case BOOLEAN => "boolean2Boolean(" + name + ")"
      case TEXT => name
      // Time is bound as epoch milliseconds, matching the bigint column and getLong on read.
      case TIME => "long2Long(" + name + ".getMillis)"
      case DOUBLE => "double2Double(" + name + ")"
      // Enumerations are stored by name; convertFromInternalType restores them with withName.
      case _: EnumerationType => name + ".name"
    }
  }

  // The margins are left in place; daoContent strips them.
  def generateDao(dao: Dao) = {

    val model = dao.model
    val table = model.tableName

    // The insert placeholders and the bind arguments both follow model.properties order, so
    // placeholder i receives argument i. Each createLine and the primary key line end in `+`,
    // which joins them into one CREATE TABLE string that closes with ");".
    s"""class ${dao.name} extends GenericCassandraDao[${model.name}] {
       |
       |  override protected def table = "$table"
       |
       |  override protected def createCommand = "CREATE TABLE IF NOT EXISTS $table (" +
       |  ${model.properties.map(createLine).mkString("\n  ")}
       |  ${generatePrimaryKeyLine(model.properties.filter(p => p.isPrimaryKey))}
       |  ");"
       |
       |  override protected def insertCommand = "INSERT INTO $table (" +
       |    ${model.properties.map(insertLine).mkString(" + \", \" +\n    ")} +
       |    ") " +
       |    "VALUES (${model.properties.map(column => "?").mkString(", ")});"
       |
       |  override protected def fromRow(row: Row): ${model.name} = new ${model.name}(row)
       |
       |  override protected def bindInsert(entity: ${model.name}): BoundStatement = {
       |    insertStatement.bind(
       |      ${model.properties.map(column => bindLine(column.dataType, "entity." + column.name)).mkString(",\n      ")})
       |  }
       |
       |${generateIndices(model.indices)}
       |
       |${dao.generateMethods}
       |
       |}"""
  }

  /**
   * Save and update emit the same body: a CQL INSERT overwrites any row with the same primary key,
   * so one prepared insert serves both.
   */
  def methodSaveImplementation(method: DaoSaveMethod) =
    s"""execute(bindInsert(entity))"""

  def methodUpdateImplementation(method: DaoUpdateMethod) =
    s"""execute(bindInsert(entity))"""

  /**
   * A single-result query returns resultAsOption and any other query returns resultsAsList. A
   * pageable method then gets `.drop(from).take(maxRowCount)` appended, which skips and limits
   * rows after the full result has been fetched.
   */
  def methodSearchImplementation(method: DaoFindMethod) =
    s"""{
        |    ${method.generateLogTrace}
        |    val query = QueryBuilder.select().all().from(table)${searchByProperties(method.query.requestProperties, "query")}
        |
        |
        |    ${if (method.query.isSingleResultRequest) s"resultAsOption(query)" else s"resultsAsList(query)"}${if (method.pageable) ".drop(from).take(maxRowCount)" else ""}
      |  }""".stripMargin

  /**
   * countAll returns one row whose column 0 is a Long. toInt narrows it, so counts above
   * Int.MaxValue wrap.
   */
  def methodCountImplementation(method: DaoCountMethod) =
    s"""{
        |    ${method.generateLogTrace}
        |    val query = QueryBuilder.select().countAll().from(table)${searchByProperties(method.query.requestProperties, "query")}
        |
        |    execute(query).get.iterator().next().getLong(0).toInt
      |  }""".stripMargin

  /**
   * In the generated base class, execute either returns Some or rethrows, so the generated method
   * yields true whenever the delete runs without an exception.
   */
  def methodDeleteImplementation(method: DaoDeleteMethod) =
    s"""{
        |    ${method.generateLogTrace}
        |    val query = QueryBuilder.delete().all().from(table)${searchByProperties(method.query.requestProperties, "query")}
        |
        |    execute(query).isDefined
        |  }""".stripMargin

  /**
   * When no row matches, the generated method throws the model's doesntExistError instead of
   * returning an empty result.
   */
  def methodGetImplementation(method: DaoGetMethod) =
    s"""{
        |    ${method.generateLogTrace}
        |    val query = QueryBuilder.select().all().from(table)${searchByProperties(method.query.requestProperties, "query")}
        |
        |    resultAsOption(query).getOrElse(throw ${method.dao.model.doesntExistError.name})
      |  }""".stripMargin

  /**
   * Chains one clause per property, using where for the first and and for the rest. Example with
   * properties name and age: `\n    .where(QueryBuilder.eq(User.NAME, name))\n
   * .and(QueryBuilder.eq(User.AGE, age))`. An empty list yields "", so the statement selects the
   * whole table.
   */
  private def searchByProperties(properties: List[RequestQueryProperty], queryName: String): String =
    if (properties.nonEmpty)
      properties.map { property =>
        (property.mappedTo.wrappingType, property.request, property.operator) match {
          // Only equality on a SAME request is supported; any other combination throws a
          // MatchError while generating.
          case (WrappingType.REQUIRED | WrappingType.OPTIONAL, RequestType.SAME, Operator.EQUALS) =>
            s"""QueryBuilder.eq(${property.mappedTo.belongsTo.name}.${property.mappedTo.name.toUpperCase}, ${property.name})""".stripMargin
        }
      }.mkString("\n    .where(", ")\n    .and(", ")")
    else ""

  // The margins are left in place; daoContent strips them.
  private def generateIndices(indices: List[Index]) = indices match {
    case Nil => ""
    // Only single-column indices are generated; an index over zero columns or several columns
    // aborts generation.
    case indices if (indices.exists(index => index.properties.size != 1)) => throw new NotImplementedError
    case indices =>
      // The listed column constants end up in indices(), which the base class's init turns into
      // one CREATE INDEX per column.
      val columns = indices.map(index => index.properties(0))

      s"""  override protected def indices(): List[String] = {
         |    List(${columns.map(column => column.belongsTo.name + "." + column.name.toUpperCase).mkString(", ")})
         |  }"""
  }

  /**
   * A model without a primary key aborts generation. Example: keys a and b of User give `
   * "PRIMARY KEY (%s, %s)".format(User.A, User.B) +`.
   */
  private def generatePrimaryKeyLine(primaryKeys: List[PersistenceProperty]) = {
    if (primaryKeys.isEmpty) throw new NotImplementedError
    s"""  "PRIMARY KEY (${primaryKeys.map(key => "%s").mkString(", ")})".format(${primaryKeys.map(column => column.belongsTo.name + "." + column.name.toUpperCase).mkString(", ")}) +"""
  }

  /**
   * Lists and enumerations are stored as text, and dates and times as Long milliseconds; all other
   * types use the inherited mapping.
   */
  override def convertToInternal(toBeConverted: Type) = toBeConverted match {
    case _: LIST => TEXT
    case DATE => LONG
    case TIME => LONG
    case e: EnumerationType => TEXT
    case dataType => super.convertToInternal(dataType)
  }

  override def convertFromInternalType(internalType: Type, what: String, generalType: Type): String = {
    (internalType, generalType) match {
      // An empty string reads back as Nil, and any other string is split on the '|' character.
      // Example: "a|b" becomes List("a", "b").
      case (TEXT, LIST(TEXT)) => "if (_" + what + ".isEmpty) Nil else _" + what + ".split('|').toList"
      case (TEXT, LIST(enumType: EnumerationType)) => s"if (_" + what + ".isEmpty) Nil else _" + what + ".split('|').map(" + enumType.name + ".withName(_)).toList"
      case (TEXT, enumType: EnumerationType) => enumType.name + ".withName(" + what + ")"
      // Stored milliseconds become a Joda DateTime in UTC, for both TIME and DATE.
      case (LONG, TIME) => "new org.joda.time.DateTime(" + what + ", DateTimeZone.UTC)"
      case (LONG, DATE) => "new org.joda.time.DateTime(" + what + ", DateTimeZone.UTC)"
      case (internalType, generalType) => super.convertFromInternalType(internalType, what, generalType)
    }
  }

  override def convertToInternalType(generalType: Type, what: String, internalType: Type): String = (generalType, what, internalType) match {
    // The case is chosen on the literal expression text "Nil", so an empty list constant is
    // written as the EMPTY_TEXT value and is not built with mkString.
    case (LIST(TEXT), "Nil", TEXT) => EMPTY_TEXT.value
    // List elements must not contain '|', because convertFromInternalType splits on it when
    // reading back.
    case (LIST(TEXT), _, TEXT) => what + ".mkString(\"|\")"
    case (LIST(enumType: EnumerationType), "Nil", TEXT) => EMPTY_TEXT.value
    case (LIST(enumType: EnumerationType), _, TEXT) => what + ".map(_.name).mkString(\"|\")"
    case (enumType: EnumerationType, _, TEXT) => what + ".name"
    case (TIME, _, LONG) => what + ".getMillis"
    case (DATE, _, LONG) => what + ".getMillis"
    case (generalType, what, internalType) => super.convertToInternalType(generalType, what, internalType)
  }

}

/**
 * Describes the abstract generic base class shared by all generated DAOs; the Scala text of its
 * body is held in value.
 */
object GenericCassandraDao extends SimpleClass("GenericCassandraDao") {

  // Marks the generated class abstract and gives it the type parameter T, the entity type that
  // fromRow and bindInsert work with.
  abstractt
  val T = new GenericType("T")
  generic(T)

  parent(Logging)

  /**
   * init must run once before any save or update, because insertStatement stays null until init
   * prepares it. init also creates the table and then each index as `CREATE INDEX IF NOT EXISTS
   * users_name ON users (name);`. `$$command` is escaped here so the generated code keeps its own
   * interpolation. resultsAsList collects every row, while resultAsOption keeps only the first.
   */
  override val value: Option[String] = Some {

// All execute variants log a failure and throw it on, so a failed query fails its caller.
s"""{
    |
    |  protected def table: String
    |  protected def createCommand: String
    |  protected def insertCommand: String
    |
    |  protected def fromRow(row: Row): T
    |  protected def bindInsert(entity: T): BoundStatement
    |  protected def indices(): List[String] = List()
    |
    |  var insertStatement: PreparedStatement = null
    |
    |  def init(implicit session:com.datastax.driver.core.Session) {
    |    execute(createCommand)
    |    indices().foreach(index => execute(createIndex(table, index)))
    |
    |    insertStatement = prepare(insertCommand)
    |  }
    |
    |  protected def createIndex(table: String, column: String): String = {
    |    require(table.nonEmpty)
    |    require(column.nonEmpty)
    |
    |    val result = "CREATE INDEX IF NOT EXISTS %s ON %s (%s);".format(table + "_" + column, table, column)
    |    logger.debug("Created index for table %s and columnd %s : %s".format(table, column, result))
    |
    |    result
    |  }
    |
    |  protected def alterTableAddColumn(table: String, column: String, dataType: DataType): String = {
    |    "ALTER TABLE %s ADD %s %s;".format(table, column, dataType)
    |  }
    |
    |  protected def alterTableRemoveColumn(table: String, column: String): String = {
    |    "ALTER TABLE %s DROP %s;".format(table, column)
    |  }
    |
    |  protected def prepare(statement: String)(implicit session:${CASSANDRA_SESSION.name}): PreparedStatement = {
    |    require(statement.nonEmpty)
    |
    |    logger.trace("preparing statement: " + statement)
    |    val result = session.prepare(statement)
    |    result
    |  }
    |
    |  protected def execute(command: String)(implicit session:${CASSANDRA_SESSION.name}): Option[ResultSet] = {
    |    require(command.nonEmpty)
    |
    |    try {
    |      val result = session.execute(command)
    |      Some(result)
    |    } catch {
    |      case e: Throwable => {
    |        logger.error(s"Error while executing command $$command with exception $${e.getMessage}.")
    |        throw e
    |      }
    |    }
    |  }
    |
    |  protected def executeAsync(command: String)(implicit session:${CASSANDRA_SESSION.name}): Option[ResultSetFuture] = {
    |    require(command.nonEmpty)
    |
    |    try {
    |      val resultFuture = session.executeAsync(command)
    |      Some(resultFuture)
    |    } catch {
    |      case e: Throwable => {
    |        logger.error("Error while executing command %s with exception %s.".format(command, e.getMessage()))
    |        throw e
    |      }
    |    }
    |  }
    |
    |  protected def execute(command: Statement)(implicit session:${CASSANDRA_SESSION.name}): Option[ResultSet] = {
    |
    |    require(command != null)
    |
    |    try {
    |      val result = session.execute(command)
    |      Some(result)
    |    } catch {
    |      case e: Throwable => {
    |        logger.error("Error while executing command %s with exception %s.".format(command, e.getMessage()))
    |        throw e
    |      }
    |    }
    |  }
    |
    |  protected def executeAsync(command: Statement)(implicit session:${CASSANDRA_SESSION.name}): Option[ResultSetFuture] = {
    |
    |    require(command != null)
    |
    |    try {
    |      val resultFuture = session.executeAsync(command)
    |      Some(resultFuture)
    |    } catch {
    |      case e: Throwable => {
    |        logger.error("Error while executing command %s with exception %s.".format(command, e.getMessage()))
    |        throw e
    |      }
    |    }
    |  }
    |
    |  protected def resultsAsList(query: Statement)(implicit session:${CASSANDRA_SESSION.name}): List[T] = {
    |    val results = new ListBuffer[T]()
    |    val resultOption = execute(query)
    |    if (!resultOption.isDefined) return List()
    |    val iterator = resultOption.get.iterator()
    |    while (iterator.hasNext()) {
    |      val row = iterator.next()
    |      results += fromRow(row)
    |    }
    |    results.toList
    |  }
    |
    |  protected def resultAsOption(query: Statement)(implicit session:${CASSANDRA_SESSION.name}): Option[T] = {
    |    val resultOption = execute(query)
    |    if (!resultOption.isDefined) return None
    |    val iterator = resultOption.get.iterator()
    |    if (iterator.hasNext()) {
    |      val row = iterator.next()
    |      return Some(fromRow(row))
    |    }
    |    None
    |  }
    |
    |}""".stripMargin
  }
}

/**
 * Emits the base class into GenericCassandraDAO.scala in the persistence package, with the imports
 * its body needs, including ListBuffer for resultsAsList.
 */
class GenericCassandraDaoFile(projectModel: ProjectModel) extends ScalaFile {
  importt("com.datastax.driver.core._")
  importt("com.datastax.driver.core.querybuilder.QueryBuilder")
  importt(projectModel.defaultPackage + ".util.Logging")
  importt("scala.collection.mutable.ListBuffer")

  declaration(GenericCassandraDao)

  override def path = "src/main/scala/" + projectModel.defaultFilePath + "/persistence/GenericCassandraDAO.scala"
  override def packagee = projectModel.defaultPackage + ".persistence"
}

/**
 * Generates a trait that connects to Cassandra when constructed, creates and selects the keyspace,
 * and then creates and initialises one DAO for each model passed in.
 */
class CassandraPersistenceConfiguration(cassandraModels: List[PersistenceModel]) extends SimpleTrait("CassandraPersistenceConfiguration") {

  parent(Logging)

  override val value: Option[String] = Some {

  // The trait body runs during construction and calls casUrl, casPort and casKeyspace at once.
  // Implementers should supply these as defs or constants, since a val in the implementing class
  // is still null at that point. casPort must parse as an Int. The keyspace uses SimpleStrategy
  // with replication factor 1. For a DAO named UserDao, the model list expands to `val userDao:
  // UserDao = new UserDao` followed by `userDao.init(cassandraDbSession)`.
  s"""|{
  	  |
      |  def casUrl:String
      |  def casPort:String
      |  def casKeyspace:String
      |
      |  // Constants
      |  private val casMinSimultaneousRequests = 50
      |  private val casMaxSimultaneousRequests = 128
      |  private val casCoreConnectionsPerHostLocal = 2
      |  private val casCoreConnectionsPerHostRemote = 1
      |  private val casMaxConnectionsPerHostLocal = 8
      |  private val casMaxConnectionsPerHostRemote = 2
      |
      |  // Setup pools
      |  private val casPools = new PoolingOptions()
      |  casPools.setMinSimultaneousRequestsPerConnectionThreshold(HostDistance.LOCAL, casMinSimultaneousRequests)
      |  casPools.setMaxSimultaneousRequestsPerConnectionThreshold(HostDistance.LOCAL, casMaxSimultaneousRequests)
      |  casPools.setCoreConnectionsPerHost(HostDistance.LOCAL, casCoreConnectionsPerHostLocal)
      |  casPools.setCoreConnectionsPerHost(HostDistance.REMOTE, casCoreConnectionsPerHostRemote)
      |  casPools.setMaxConnectionsPerHost(HostDistance.LOCAL, casMaxConnectionsPerHostLocal)
      |  casPools.setMaxConnectionsPerHost(HostDistance.REMOTE, casMaxConnectionsPerHostRemote)
      |
      |  private val oneMinute = 60 * 1000
      |  private val socketOptions = new SocketOptions()
      |    .setConnectTimeoutMillis(oneMinute)
      |    .setReadTimeoutMillis(oneMinute)
      |    .setReuseAddress(true)
      |    .setKeepAlive(true)
      |    .setTcpNoDelay(true)
      |
      |  // Create session
      |  private val casCluster = new Cluster.Builder()
      |    .addContactPoints(casUrl)
      |    .withPort(casPort.toInt)
      |    .withPoolingOptions(casPools)
      |    .withRetryPolicy(DowngradingConsistencyRetryPolicy.INSTANCE)
      |    .withReconnectionPolicy(new ConstantReconnectionPolicy(100L))
      |    .withSocketOptions(socketOptions)
      |    //.withSSL() For security
      |    .build()
      |  val cassandraDbSession = casCluster.connect()
      |  val casMeta = casCluster.getMetadata()
      |  logger.info("Connected to cassandra server %s".format(casMeta.getClusterName()))
      |
      |  // dropKeyspace()
      |  createKeyspace()
      |
      |  def createKeyspace() {
      |    // Initialize keyspace and switch context
      |    cassandraDbSession.execute("CREATE KEYSPACE IF NOT EXISTS %s WITH replication = { 'class' : 'SimpleStrategy', 'replication_factor' : 1 };".format(casKeyspace))
      |    logger.debug("Created keyspace " + casKeyspace)
      |
      |    // Execute alter commands for upgrade
      |    //cassandraDbSession.execute("ALTER KEYSPACE m2mdb WITH replication = {'class': 'SimpleStrategy', 'replication_factor' : 1};")
      |
      |    cassandraDbSession.execute("USE %s;".format(casKeyspace))
      |    logger.debug("Set to use keyspace " + casKeyspace)
      |  }
      |
      |  def dropKeyspace() {
      |    logger.warn("Dropping keyspace " + casKeyspace)
      |    cassandraDbSession.execute("DROP KEYSPACE IF EXISTS %s;".format(casKeyspace))
      |  }
      |
      |  def shutdown() {
      |  logger.debug("Shutting down cassandra db cluster")
      |    casCluster.close()
      |  }
      |
      |  //DAO
      |  ${cassandraModels.map(model => s"""val ${StringUtil.decapitalize(model.dao.name)}: ${model.dao.name} = new ${model.dao.name}
      |  ${StringUtil.decapitalize(model.dao.name)}.init(cassandraDbSession)""".stripMargin).mkString("\n  ")}
      |
      |}""".stripMargin.stripMargin
  }
}

/**
 * Emits the configuration trait into CassandraPersistenceConfiguration.scala, importing the
 * driver, its policies package (for the retry and reconnection policies) and the project's
 * Logging.
 */
class CassandraPersistenceConfigurationFile(projectModel: ProjectModel, cassandraPersistenceConfiguration: CassandraPersistenceConfiguration) extends ScalaFile {
  importt("com.datastax.driver.core._")
  importt("com.datastax.driver.core.policies._")
  importt(projectModel.defaultPackage + ".util.Logging")

  declaration(cassandraPersistenceConfiguration)

  override def path = s"src/main/scala/${projectModel.defaultFilePath}/persistence/CassandraPersistenceConfiguration.scala"
  override def packagee = projectModel.defaultPackage + ".persistence"
}
