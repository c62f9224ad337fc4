/*
 * Generates the Scala source of a Cassandra data access class and its model for a Dao, using the
 * DataStax driver's QueryBuilder. daoContent joins the imports, the model (built by generateModel,
 * with modelCustoms adding a Row constructor) and the class from generateDao. Lists and
 * enumerations are stored as text columns and dates as long columns. The convert* overrides emit
 * the expressions that move values between those column types and the model types, and bindLine
 * and persistableTypeToRowType do the same when binding and reading rows. The
 * method*Implementation hooks return the bodies of the DAO methods, and each builds its WHERE
 * clause with searchByProperties.
 */
package eu.lornelia.generator.persistence.noSql

import eu.lornelia.generator._
import eu.lornelia.generator.persistence._

import scala.annotation.tailrec

object CassandraGenerator extends PersistenceGenerator {

  /**
   * The session type whose import heads each generated DAO file; importt.get requires that import
   * to be defined.
   */
  val sessionType = CASSANDRA_SESSION

  /**
   * Returns the whole file text: the package, the driver and layer imports, then the model
   * followed by the DAO class.
   */
  def daoContent(dao: Dao): String = {

    val project = dao.persistence.project
    s"""package ${dao.persistence.packagee}
        |
        |import ${sessionType.importt.get}
    	  |import com.datastax.driver.core._
        |import com.datastax.driver.core.querybuilder._
        |import ${project.utilLayer.packagee}._
        |import ${project.apiLayer.packagee}._
        |import ${UUID.importt.get}
        |import org.joda.time._
        |
        |${generateModel(dao.model)}
        |
        |${generateDao(dao)}""".stripMargin
  }

  /**
    * Conventions:
    *
    * List, Enumeration  =>  TEXT
    *
    * Date, DateTime  =>  LONG
    */
  override def convertToInternal(toBeConverted: Type): Type = {
    // Only the outer declaration is matched, so a List of any element type becomes TEXT, and Date
    // or Time becomes LONG.
    toBeConverted.declaration match {
      case LIST => Type(TEXT)
      case DATE => Type(LONG)
      case TIME => Type(LONG)
      case toBeDetermined: EnumerationTypeDeclaration => Type(TEXT)
      case _ => super.convertToInternal(toBeConverted)
    }
  }

  override def convertFromInternalType(internalType: Type, what: String, generalType: Type): String = {
    (internalType.declaration, generalType.declaration) match {

      // An empty string is checked first because splitting it yields one empty element, which
      // would read back as List("") and which withName would reject.
      case (TEXT, LIST) if generalType.wrappedType.is(TEXT) =>
        // Round trip with the mkString below: "a|b" reads back as List("a", "b").
        s"""if ($what.isEmpty) Nil else $what.split('|').toList"""

      case (TEXT, LIST) if generalType.wrappedType.isEnum =>
        // For an enumeration named Color, "RED|BLUE" becomes List(Color.withName("RED"),
        // Color.withName("BLUE")).
        s"""if ($what.isEmpty) Nil else $what.split('|').map(${generalType.wrappedType.declaration.name}.withName(_)).toList"""

      case (TEXT, enumeration: EnumerationTypeDeclaration) =>
        s"""${enumeration.name}.withName($what)"""

      case (LONG, TIME) =>
        // Both time kinds are rebuilt as UTC DateTime values from the epoch milliseconds that
        // getMillis wrote.
        s"""new org.joda.time.DateTime($what, DateTimeZone.UTC)"""

      case (LONG, DATE) =>
        s"""new org.joda.time.DateTime($what, DateTimeZone.UTC)"""

      case (_, _) =>
        super.convertFromInternalType(internalType, what, generalType)
    }
  }

  override def convertToInternalType(generalType: Type, what: String, internalType: Type): String = {
    (generalType.declaration, what, internalType.declaration) match {

      // The literal "Nil" case has to stay before the general list case, so an empty default
      // becomes the empty text constant instead of a mkString call. NIL is typed List[Unit], so
      // the element type is not checked here.
      case (LIST, "Nil", TEXT) =>
        EMPTY_TEXT.value

      //fixme what if "|" is contained in text!
      case (LIST, _, TEXT) if generalType.wrappedType.is(TEXT) =>
        // List("a", "b") becomes "a|b", the form that split('|') above reads back.
        s"""$what.mkString("|")"""

      case (LIST, "Nil", TEXT) if generalType.wrappedType.isEnum =>
        EMPTY_TEXT.value

      case (LIST, _, TEXT) if generalType.wrappedType.isEnum =>
        // Enumeration values are written by name and joined the same way, so withName can restore
        // them.
        s"""$what.map(_.name).mkString("|")"""

      case (enumeration: EnumerationTypeDeclaration, _, TEXT) =>
        s"""$what.name"""

      case (TIME, _, LONG) =>
        s"""$what.getMillis"""

      case (DATE, _, LONG) =>
        s"""$what.getMillis"""

      case (_, _, _) =>
        super.convertToInternalType(generalType, what, internalType)
    }
  }

  def accessoriesMethodsForReferences(columns: List[PersistenceProperty]): String = {
    (for (column <- columns) yield {

      val columnBasicName = column.basicName
      val referenceName = column.reference.get.belongsTo.name
      // The row is looked up in the referenced table, by its key equal to this column's value.
      val findCondition = searchByProperties(column.reference.get.belongsTo.query.equals(column.name, column.reference.get).requestProperties, "query")
      val referenceTable = column.reference.get.belongsTo.tableName

      // Emits a getter that loads the referenced row with the implicit session, and a setter that
      // stores the referenced key field in this column. In the optional form both map over the
      // Option, so None runs no query and stores no key. The getter takes the first row of the
      // result, so the referenced row must exist.
      if(column.typee.isOptional)
      s"""  def $columnBasicName(implicit session: ${CASSANDRA_SESSION.name}): Option[$referenceName] = ${column.name}.map(${column.name} => new $referenceName( session.execute( QueryBuilder.select().all().from("$referenceTable")$findCondition).iterator.next))
           |  def ${columnBasicName}_=($columnBasicName: Option[$referenceName])(implicit session: ${CASSANDRA_SESSION.name}) = ${column.name} = ${columnBasicName}.map(_.${column.reference.get.name})""".stripMargin
      else
        s"""  def $columnBasicName(implicit session: ${CASSANDRA_SESSION.name}): $referenceName = new $referenceName( session.execute( QueryBuilder.select().all().from("$referenceTable")$findCondition).iterator.next)
           |  def ${columnBasicName}_=($columnBasicName: $referenceName)(implicit session: ${CASSANDRA_SESSION.name}) = ${column.name} = ${columnBasicName}.${column.reference.get.name}""".stripMargin

    }).mkString("\n\n")
  }

  /**
   * Emits an auxiliary constructor that reads each column of a driver Row in model.properties
   * order through persistableTypeToRowType. The column names come from the model companion's
   * upper-cased constants, such as M.NAME.
   */
  override protected def modelCustoms(model: PersistenceModel): String = {
    s"""
       |
       |  def this(row: Row) = this(
       |    ${model.properties.map(column => persistableTypeToRowType(column.typee, s"${column.belongsTo.name}.${column.name.toUpperCase}")).mkString(",\n    ")}
       |  )
       |
       |""".stripMargin
  }

  def generateDao(dao: Dao): String = {
    val model = dao.model
    val table = model.tableName

    // The create, insert and bind parts all walk model.properties in the same order, so the n-th
    // "?" of the insert is filled by the n-th bind argument. For table t, createCommand joins
    // "CREATE TABLE IF NOT EXISTS t (", one "%s %s," line per column, the PRIMARY KEY line and
    // ");".
    s"""class ${dao.name} extends GenericCassandraDao[${model.name}] {
       |
       |  override protected def table = "$table"
       |
       |  override protected def createCommand = "CREATE TABLE IF NOT EXISTS $table (" +
       |  ${model.properties.map(createLine).mkString("\n  ")}
       |  ${generatePrimaryKeyLine(model.properties.filter(_.isPrimaryKey))}
       |  ");"
       |
       |  override protected def insertCommand = "INSERT INTO $table (" +
       |    ${model.properties.map(insertLine).mkString(""" + ", " +
    """)} +
       |    ") " +
       |    "VALUES (${model.properties.map(_ => "?").mkString(", ")});"
       |
       |  override protected def fromRow(row: Row): ${model.name} = new ${model.name}(row)
       |
       |  override protected def bindInsert(entity: ${model.name}): BoundStatement = {
       |    insertStatement.bind(
       |      ${model.properties.map(column => bindLine(column.typee, "entity." + column.name)).mkString(",\n      ")})
       |  }
       |
       |${generateIndices(model)}
       |
       |${dao.generateMethods}
       |
       |}"""
  }

  def methodSaveImplementation(method: DaoSaveMethod) = {
    // Save binds the full insert, since a Cassandra INSERT overwrites any row that has the same
    // primary key.
    s"""execute(bindInsert(entity))"""
  }

  def methodSaveAllImplementation(method: DaoSaveAllMethod) = {
    s"""{
       |    executeAll(entities.map(bindInsert))
       |  }"""
  }

  def methodUpdateImplementation(method: DaoUpdateMethod) = {
    // Update reuses the insert for the same reason as save: writing the whole row replaces the
    // stored one.
    s"""execute(bindInsert(entity))"""
  }

  def methodSearchImplementation(method: DaoFindMethod) = {
    s"""{
       |    ${method.generateLogTrace}
       |    val query = QueryBuilder.select().all().from(table)${searchByProperties(method.query.requestProperties, "query")}
       |
       |    ${if(method.query.isSingleResultRequest) "resultAsOption(query)" else "resultsAsList(query)"}${if(method.pageable) ".drop(from).take(maxRowCount)" else ""}
       |  }""".stripMargin
  }

  def methodCountImplementation(method: DaoCountMethod) = {
    s"""{
       |    ${method.generateLogTrace}
       |    val query = QueryBuilder.select().countAll().from(table)${searchByProperties(method.query.requestProperties, "query")}
       |
       |    execute(query).get.iterator().next().getLong(0).toInt
       |  }""".stripMargin
  }

  def methodDeleteImplementation(method: DaoDeleteMethod) = {
    s"""{
       |    ${method.generateLogTrace}
       |    val query = QueryBuilder.delete().all().from(table)${searchByProperties(method.query.requestProperties, "query")}
       |
       |    executeDelete(query)
       |  }""".stripMargin
  }

  def methodGetImplementation(method: DaoGetMethod) = {
    s"""{
       |    ${method.generateLogTrace}
       |    val query = QueryBuilder.select().all().from(table)${searchByProperties(method.query.requestProperties, "query")}
       |
       |    resultAsOption(query).getOrElse(throw ${method.dao.model.doesntExistError.name})
       |  }""".stripMargin
  }

  /**
   * An empty list returns "" rather than going through mkString, which would otherwise emit a bare
   * ".where()". Two properties a and b give ".where(QueryBuilder.eq(M.A, a))" followed by
   * ".and(QueryBuilder.eq(M.B, b))". Each value is bound as the column holds it (bindLine). Any
   * request or operator other than SAME with EQUALS throws MatchError at generation time.
   */
  private def searchByProperties(properties: List[RequestQueryProperty], queryName: String): String = {
    if (properties.isEmpty) return ""

    properties.map { property =>

      (property.typee.declaration, property.request, property.operator) match {
        case (_, RequestType.SAME, Operator.EQUALS) =>
          // The column constant comes from the mapped property, and the bound value from the
          // request parameter with the property's name.
          s"""QueryBuilder.eq(${property.mappedTo.belongsTo.name}.${property.mappedTo.name.toUpperCase}, ${bindLine(property.typee, property.name)})""".stripMargin
      }

    }.mkString("\n    .where(", ")\n    .and(", ")")
  }

  /**
   * Only single-property indices are supported. Any index with another size throws
   * NotImplementedError before anything is emitted. Cassandra reads a row by a column only through
   * an index, so each single-column unique outside the primary key, which the setters and the
   * security look a row up by, gets one too.
   */
  private def generateIndices(model: PersistenceModel): String = {
    // A unique on email alone, when email is neither a key nor already indexed, adds an index on
    // email. Composite uniques are left out here, so they never reach the size check.
    val uniqueColumns = model.uniques.map(_.properties).filter(columns => columns.size == 1 && !columns.head.isPrimaryKey && !columns.head.isIndexed)
    val indices = model.indices ::: uniqueColumns.map(Index)
    if (indices == Nil) return ""

    if (indices.exists(index => index.properties.size != 1))
      throw new NotImplementedError

    val columns = indices.map(_.properties(0))

    s"""  override protected def indices(): List[String] = {
         |    List(${columns.map(column => column.belongsTo.name + "." + column.name.toUpperCase).mkString(", ")})
         |  }"""

  }

  private def createLine(column: PersistenceProperty) = {
    // Produces a generated line such as "%s %s,".format(M.NAME, DataType.text) +; the trailing
    // comma and plus let the PRIMARY KEY line follow it.
    s"""  "%s %s,".format(${column.belongsTo.name}.${column.name.toUpperCase}, ${persistableTypeToDataType(column.typee)}) +"""
  }

  private def generatePrimaryKeyLine(primaryKeys: List[PersistenceProperty]) = {

    if (primaryKeys.isEmpty) throw new NotImplementedError
    // Emits one "%s" per key column, so keys id and day give "PRIMARY KEY (%s, %s)".format(M.ID,
    // M.DAY) +. A model without key columns throws NotImplementedError.
    s"""  "PRIMARY KEY (${primaryKeys.map(column => "%s").mkString(", ")})".format(${primaryKeys.map(column => column.belongsTo.name + "." + column.name.toUpperCase).mkString(", ")}) +"""
  }

  private def insertLine(column: PersistenceProperty) = {
    // generateDao joins these with " + \", \" + ", so the insert names every column, separated by
    // commas.
    s""" ${column.belongsTo.name}.${column.name.toUpperCase}"""
  }

  @tailrec
  private def persistableTypeToDataType(persistableType: Type): String = {
    // Option is unwrapped recursively, so Option[Date] maps to DataType.bigint. A declaration not
    // listed here throws MatchError.
    persistableType.declaration match {
      case OPTION => persistableTypeToDataType(persistableType.wrappedType)
      case UUID => "DataType.uuid"
      case LONG => "DataType.bigint"
      case INT => "DataType.cint"
      case BOOLEAN => "DataType.cboolean"
      case TEXT => "DataType.text"
      case EnumerationTypeDeclaration(_, _) => "DataType.text"
      case DOUBLE => "DataType.cdouble"
      case TIME | DATE => "DataType.bigint"
      case LIST => "DataType.text"
      case FILE => "DataType.blob"
    }
  }

  private def persistableTypeToRowType(dataType: Type, name: String): String = {
    dataType.declaration match {
      // A null column, which bindLine writes for None, is read back as None.
      case OPTION => s"if (row.isNull($name)) None else Some(${persistableTypeToRowType(dataType.wrappedType, name)})"
      // Enumerations, lists and dates are returned in their stored text or long form; this method
      // does not convert them back.
      case EnumerationTypeDeclaration(_, _) => s"row.getString($name)"
      case UUID => s"row.getUUID($name)"
      case LONG => s"row.getLong($name)"
      case INT => s"row.getInt($name)"
      case BOOLEAN => s"row.getBool($name)"
      case TEXT => s"row.getString($name)"
      case DOUBLE => s"row.getDouble($name)"
      case TIME | DATE => s"row.getLong($name)"
      case LIST => s"row.getString($name)"
      // The blob's ByteBuffer is copied out into a byte array.
      case FILE => s"com.datastax.driver.core.utils.Bytes.getArray(row.getBytes($name))"
    }
  }

  private def bindLine(dataType: Type, name: String): String = {
    dataType.declaration match {
      // None becomes null through orNull, so the column is left null; Some binds the converted
      // inner value.
      case OPTION => s"""$name.map(value => ${bindLine(dataType.wrappedType, "value")}).orNull"""
      case UUID => name
      // Primitives are boxed because the driver's bind takes Java objects.
      case LONG => s"long2Long($name)"
      case INT => s"int2Integer($name)"
      case BOOLEAN => s"boolean2Boolean($name)"
      case TEXT => name
      case TIME | DATE => s"long2Long($name.getMillis)"
      // Reuses the list-to-text conversion, so a list is bound as its pipe-joined text.
      case LIST => convertToInternalType(dataType, name, Type(TEXT))
      case FILE => s"java.nio.ByteBuffer.wrap($name)"
      case DOUBLE => s"double2Double($name)"
      case EnumerationTypeDeclaration(_, _) => s"$name.name"
    }
  }

}
