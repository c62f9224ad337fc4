/*
 * Models an abstract, generic Cassandra DAO class for the code generator. The case class records
 * the class's name, package, type parameter T and logging parent, and value returns the class body
 * as text. That body leaves the table name, the create and insert CQL, row mapping and insert
 * binding to subclasses. It builds on them with init, helpers that write index and ALTER CQL,
 * sync, async and batch execute wrappers, and readers that turn rows into T through fromRow.
 * resultsAsList maps every row in iteration order, while resultAsOption maps only the first row.
 * GenericCassandraDaoFile wraps this model to emit it as a source file.
 */
package eu.lornelia.generator.persistence.noSql

import eu.lornelia.generator.persistence.{GenericDao, PersistenceLayer}
import eu.lornelia.generator.util.Logging
import eu.lornelia.generator.{GenericTypeDeclaration, SimpleClass}

/**
 * persistence supplies the package here and, through GenericCassandraDaoFile, the project and
 * package of the file. So the class and its file end up in the same package. logging serves both
 * as the parent here and as an import in the file. executeAll adds the given statements in list
 * order to one BatchStatement and runs it with a single execute call. Each execute wrapper returns
 * Some whenever the driver call returns, so the None branches in the readers are taken only if
 * that changes.
 */
case class GenericCassandraDao(persistence: PersistenceLayer, logging: Logging)
  extends SimpleClass("GenericCassandraDao", Some(persistence.packagee)) with GenericDao{
  // The emitted body declares table, createCommand, insertCommand, fromRow and bindInsert with no
  // implementation, so the generated class must be abstract to compile. A concrete subclass has to
  // supply them, and init reads createCommand, table and insertCommand through them.
  abstractt
  /**
   * The name "T" has to match the type written literally in the emitted body, such as fromRow's
   * result, bindInsert's argument, ListBuffer[T], List[T] and Option[T]. Renaming it here alone
   * would leave that text pointing at a type the generated class does not declare.
   */
  val T = new GenericTypeDeclaration("T")
  // Declares T on the generated class, so the T references in value's text compile there as its
  // type parameter.
  generic(T)
  // The emitted body calls logger.debug, logger.trace and logger.error but never defines logger,
  // so that member has to come from an inherited type. This logging parent is the only one
  // declared for the class.
  parent(logging)

  /**
   * The $$ escapes keep $command and ${e.getMessage} as interpolation in the emitted code rather
   * than expanding them here. Every emitted execute variant logs a failure and throws it on, so a
   * failed command fails its caller. A blank string or null statement throws too, because the
   * require sits outside the try. executeDelete is true whenever no exception occurred, even if
   * nothing matched. insertStatement, prepared once, binds a new statement on each call; it stays
   * null until init runs. init creates the table before
   * its indices, since an index needs the table to exist. For example, table "users" with column
   * "email" yields "CREATE INDEX IF NOT EXISTS users_email ON users (email);".
   */
  override def value: Option[String] = Some(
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
       |  def init(implicit session: ${CASSANDRA_SESSION.name}) {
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
       |  protected def prepare(statement: String)(implicit session: ${CASSANDRA_SESSION.name}): PreparedStatement = {
       |    require(statement.nonEmpty)
       |
       |    logger.trace("preparing statement: " + statement)
       |    val result = session.prepare(statement)
       |    result
       |  }
       |
       |  protected def execute(command: String)(implicit session: ${CASSANDRA_SESSION.name}): Option[ResultSet] = {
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
       |  protected def executeAll(commands: List[Statement])(implicit session: CassandraSession): Option[ResultSet] = {
       |
       |    try {
       |      val batch = new BatchStatement()
       |      commands.foreach(batch.add)
       |      val result = session.execute(batch)
       |      Some(result)
       |    } catch {
       |      case e: Throwable => {
       |        logger.error("Error while executing commands %s with exception %s.".format(commands, e.getMessage()))
       |        throw e
       |      }
       |    }
       |  }
       |
       |  protected def executeAsync(command: String)(implicit session: ${CASSANDRA_SESSION.name}): Option[ResultSetFuture] = {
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
       |  protected def execute(command: Statement)(implicit session: ${CASSANDRA_SESSION.name}): Option[ResultSet] = {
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
       |  protected def resultsAsList(query: Statement)(implicit session: ${CASSANDRA_SESSION.name}): List[T] = {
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
       |  protected def resultAsOption(query: Statement)(implicit session: ${CASSANDRA_SESSION.name}): Option[T] = {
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
       |  protected def executeDelete(query: Statement)(implicit session: com.datastax.driver.core.Session): Boolean = {
       |    val resultOption = execute(query)
       |    resultOption.isDefined
       |  }
       |
       |}""".stripMargin)
}
