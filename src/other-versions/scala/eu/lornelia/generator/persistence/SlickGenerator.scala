package eu.lornelia.generator.persistence

import eu.lornelia.generator.basic._
import eu.lornelia.generator.ProjectModel
import eu.lornelia.util.StringUtil

/**
 * Definition of Blob type.
 */
object BLOB extends SimpleClass("java.sql.Blob")

/**
 * Definition of Time type.
 */
object TIME_SQL extends SimpleClass("java.sql.Timestamp")

/**
 * Definition of Date type.
 */
object DATE_SQL extends SimpleClass("java.sql.Date")

/**
 * Definition of Slick session.
 */
object SLICK_SESSION extends SimpleClass("scala.slick.jdbc.JdbcBackend.Session")

/**
 * Definition of Slick database.
 */
object SLICK_DB extends SimpleClass("scala.slick.jdbc.JdbcBackend.Database")

/**
 * Definition of Slick [[ColumnOrdered]].
 */
object ColumnOrdered extends SimpleClass("ColumnOrdered") {

  /**
   * The parameter makes the type render as ColumnOrdered[T].
   */
  val T = new GenericType("T")

  generic(T)

}

/**
 * Definition of Slick [[Column]].
 */
object Column extends SimpleClass("Column") {
  /**
   * The parameter makes the type render as Column[T].
   */
  val T = new GenericType("T")

  generic(T)
}

/**
 * Implementation of [[eu.lornelia.generator.persistence.PersistenceGenerator]] for generating Slick persistence.
 */
object SlickGenerator extends PersistenceGenerator {

  /**
   * Name for this implementation.
   */
  val name: String = "Slick"

  /**
   * [[eu.lornelia.generator.basic.Type]] that represents session in this implementation ([[SLICK_SESSION]]).
   */
  val sessionType = SLICK_SESSION

  /**
   *
   * Generates a file content for a dao specified by arguments.
   *
   * @param projectModel of a generated project.
   * @param dao for which content will be generated.
   * @return file content.
   */
  def daoContent(projectModel: ProjectModel, dao: Dao): String = {

    val defaultPackage = projectModel.defaultPackage

    // The model must precede the table, and the table must precede the DAO, in the emitted file.
    s"""package $defaultPackage.persistence
      |
      |import org.joda.time._
      |import scala.slick.driver.MySQLDriver.simple._
      |import scala.slick.jdbc.JdbcBackend.Session
      |import $defaultPackage.util.Logging
      |import $defaultPackage.exception._
      |import $defaultPackage.api._
      |
      |${generateModel(dao.model)}
      |
      |${table(dao.model, projectModel.projectName)}
      |
      |${generateDao(dao)}""".stripMargin

  }

  /**
   * Generate accessories methods for a given references.
   *
   * Accessories methods simplifies access to e model that is in @One2Many or @One2One relation with some other model.
   *
   * @param properties of a model for which accessories methods will be generated.
   * @return generated content for a given properties.
   */
  def accessoriesMethodsForReferences(properties: List[PersistenceProperty]): String = {

    properties map { property =>

      // Every property passed in must have a reference, otherwise get throws. Only REQUIRED and
      // OPTIONAL are handled, and any other wrapping type throws MatchError.
      val referenceToProperty = property.reference.get
      val referenceToModel = referenceToProperty.belongsTo

      property.wrappingType match {
        case WrappingType.REQUIRED =>
          // first throws when no referenced row exists.
          s"""  def ${property.basicName}(implicit session: Session): ${referenceToModel.name} = TableQuery[${referenceToModel.name}s].filter(_.${referenceToProperty.name} === ${property.name}).first
            |  def ${property.basicName}_=(${property.basicName}: ${referenceToModel.name})(implicit session: Session) = ${property.name} = ${property.basicName}.${referenceToProperty.name}""".stripMargin
        case WrappingType.OPTIONAL =>
          s"""  def ${property.basicName}(implicit session: Session): Option[${referenceToModel.name}] = ${property.name}.map(id => TableQuery[${referenceToModel.name}s].filter(_.${referenceToProperty.name} === ${property.name}).first)
            |  def ${property.basicName}_=(${property.basicName}: Option[${referenceToModel.name}])(implicit session: Session) = ${property.name} = ${property.basicName}.map(_.${referenceToProperty.name})""".stripMargin
      }

    } mkString "\n\n"

  }

  /**
   * Generate slick table from a persistence model.
   *
   * @param model to generate table from.
   * @param projectName name of the project.
   * @return generated table.
   */
  private def table(model: PersistenceModel, projectName: String) =
    // The Scala class is named by tableName, while the SQL table name is model.name.
    s"""class ${model.tableName} (tag: Tag) extends Table[${model.name}](tag, "${model.name}") {
      |
      |${columns(model.properties)}
      |
      |${tupleUnapply(model.name, model.properties)}
      |
      |${foreignKeys(model.name, model.properties)}
      |}""".stripMargin

  /**
   * Generate slick columns from a list of properties.
   *
   * @param properties from which to generate slick columns
   * @return generated slick columns
   */
  private def columns(properties: List[PersistenceProperty]) =
    properties map { column =>
      // Only the primary key gets AutoInc, and save depends on it.
      val primaryKeyParameters = if (column.isPrimaryKey) ", O.PrimaryKey, O.AutoInc" else ""
      val columnType = convertToInternal(column.dataType).asType()
      s"""  def ${column.name} = column[$columnType]("${column.name}"$primaryKeyParameters)"""
    } mkString "\n"

  /**
   * Generates apply and unapply methods for <> mapping for [[persistentClassName]] and its [[columns]].
   *
   *  @param persistentClassName name of persistent class for which unapply will be usable
   *  @param columns which need to be mapped from table and to appropriate class parameters
   *  @return string which contains generated apply and unapply methods
   */
  private def tupleUnapply(persistentClassName: String, columns: List[PersistenceProperty]) = {

    // The * projection maps rows to and from the case class. The ? projection lifts every
    // non-nullable column with .? and unwraps it with .get, so a row whose first column is None
    // becomes None. Example: columns (id, note) with note nullable give (id.?, note) and
    // create.tupled((_1.get, _2)). Inserting through ? always throws.
    s"""  val create = $persistentClassName.apply _
      |  def * = (${columns.map(_.name).mkString(", ")}) <> (create.tupled, $persistentClassName.unapply)
      |  def ? = (${columns.map(column => column.nullable match {case true => column.name case false => column.name + ".?"}).mkString(", ")}).shaped.<>({r=>import r._; _1.map(_=> create.tupled((${columns.zipWithIndex.map(columnIndex => columnIndex._1.nullable match {case true => "_" + (columnIndex._2 + 1) case false => "_" + (columnIndex._2 + 1) + ".get" }).mkString(", ")})))}, (_:Any) =>  throw new Exception("Inserting into ? projection not supported."))""".stripMargin

  }

  /**
   * Generates foreign keys for persistence model.
   *
   * @param persistentClassName name of persistent class to witch foreign keys represents
   * @param properties from which foreign keys should be generated
   * @return string which contains generated foreign keys
   */
  private def foreignKeys(persistentClassName: String, properties: List[PersistenceProperty]) =
    properties map { property =>
      if (property.reference.isDefined) {
        // The key name is built from upper-cased names, e.g. model User with basicName address
        // gives USER_ADDRESS_FK. The referenced column is always id.
        s"""  def ${property.basicName}= foreignKey("${persistentClassName.toUpperCase}_${property.basicName.toUpperCase}_FK", ${property.name}, TableQuery[${property.reference.get.belongsTo.tableName}])(_.id)"""
      }
      else {
        ""
      }
    } filter (!_.isEmpty) mkString "\n"


  /**
   *
   * Generates a content of a given dao.
   *
   * @return dao content.
   */
  def generateDao(dao: Dao) = dao.generate

  /**
   * Implementation of save method for Slick.
   *
   * @return implementation of a save method for Slick.
   */
  def methodSaveImplementation(method: DaoSaveMethod) =
      // The id is generated by the database (AutoInc on the primary key) and written back into the
      // entity, which therefore needs a mutable id.
      s"""{
       |    logger.trace(s".save( entity:" + entity +")")
       |    val tableQuery = TableQuery[${method.dao.model.name}s]
       |    val id = tableQuery returning tableQuery.map(_.id) += entity
       |    entity.id = id
       |    entity.persisted
       |}"""

  /**
   * Implementation of a update method for a Slick.
   *
   * @return implementation of a update method for a Slick.
   */
  def methodUpdateImplementation(method: DaoUpdateMethod) =
    s"""{
       |    logger.trace(s".update( entity:" + entity +")")
       |    val tableQuery = TableQuery[${method.dao.model.name}s]
       |    tableQuery.filter(_.id === entity.id).update(entity)
       |    entity.persisted
       |  }"""

  /**
   * Implementation of a search method for a Slick.
   *
   * @return implementation of a search method for a Slick.
   */
  def methodSearchImplementation(method: DaoFindMethod) = {

    // The root query always comes first and is never flagged. The flags of direct joins come from
    // allJoins. indexOf is used further down, so two equal entries both resolve to the first
    // position.
    val queries: List[(Query, Boolean)] = (method.query, false) :: (method.query.allJoins(recursive = false).map(joinAndOption => (joinAndOption._1.query, joinAndOption._2)))

    // Slick nests join results to the left, as ((root, j1), j2). The root is reached by size-1
    // repeats of ._1, and the query at index i by size-1-i repeats of ._1 followed by ._2. With
    // three queries: root ._1._1, first join ._1._2, second join ._2.
    val customResultMapping = queries map { pair =>

      if (method.query == pair._1) {
        (1 to queries.size).filter(_ > 1).map(_ => "._1").mkString
      }
      else {
        (1 to queries.size - queries.indexOf(pair)).filter(_ > 1).map(_ => "._1").mkString + "._2" + (pair._2 match{case true => ".?" case _ => ""})
      }

    }

    // When no join is flagged, the result tuple passes through untouched. Otherwise it is rebuilt
    // with .? on flagged parts, e.g. ((result._1._1, result._1._2.?), result._2).
    val resultMapping =
      if (queries.forall(!_._2)) {
        ""
      }
      else {
        ".map(result => " + customResultMapping.tail.foldLeft(s"result${customResultMapping.head}")((a, b) => s"($a, result$b)") + ")"
      }

    val allJoins: List[(Join, Boolean)] = method.query.allJoins(recursive = false)

    // Paging is applied after result mapping and before firstOption or list.
    s"""{
    |    ${method.generateLogTrace}
    |${generateQuery("query", method.query, method)}${allJoins.map(join => generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString}
    |    query${makeJoins(method.query)}${resultMapping}${ if(method.pageable){".drop(from).take(maxRowCount)"} else ""}${if (method.query.isSingleResultRequest) ".firstOption" else ".list"}
    |  }""".stripMargin

  }

  /**
   * Implementation of a count method for a Slick.
   *
   * @return implementation of a count method for a Slick.
   */
  def methodCountImplementation(method: DaoCountMethod) = {

    val allJoins: List[(Join, Boolean)] = method.query.allJoins(recursive = false)

    s"""{
    |    ${method.generateLogTrace}
    |${generateQuery("query", method.query, method)}${allJoins.map(join => generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString}
    |    query${makeJoins(method.query)}.length.run
    |  }""".stripMargin

  }

  /**
   * Implementation of a get method for a Slick.
   *
   * @return implementation of a get method for a Slick.
   */
  def methodGetImplementation(method: DaoGetMethod) = {
    
    val allJoins: List[(Join, Boolean)] = method.query.allJoins(recursive = false)

    s"""{
    |    ${method.generateLogTrace}
    |${generateQuery("query", method.query, method)}${allJoins.map(join => generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString}
    |    query${makeJoins(method.query)}.firstOption.getOrElse(throw ${method.dao.model.doesntExistError.name})
    |  }""".stripMargin
    
  }

  /**
   * Implementation of a delete method for a Slick.
   *
   * @return implementation of a delete method for a Slick.
   */
  def methodDeleteImplementation(method: DaoDeleteMethod) = {

    val allJoins: List[(Join, Boolean)] = method.query.allJoins(recursive = false)

    s"""{
    |    ${method.generateLogTrace}
    |${generateQuery("query", method.query, method)}${allJoins.map(join => generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString}
    |    query${makeJoins(method.query)}.delete != 0
    |  }""".stripMargin

  }

  /**
   * Generate slick query for a one [[eu.lornelia.generator.persistence.Query]].
   *
   * This will generate query without joins, even if the query has joins.
   *
   * @param queryName is the name of a query.
   * @param query for which query will be generated.
   * @param method inside which query will be generated.
   * @return generated query for a given [[eu.lornelia.generator.persistence.Query]] .
   */
  private def generateQuery(queryName: String, query: Query, method: DaoMethod) = {

    val tableName = query.table.tableName

    // Only find request have sorting so if method is not DaoFindMethod use empty string.
    val sortPart =
      method match {
        case daoFindMethod: DaoFindMethod => sortByProperties(query.sortProperties, queryName, daoFindMethod.sortEnum)
        case _ => ""
      }

    // The var gets an explicit Query type because filter and sortBy return Query, not TableQuery.
    // Without it the later reassignments would not type-check.
    s"""
      |    var $queryName: Query[$tableName, $tableName#TableElementType, Seq] = TableQuery[$tableName]
      |${searchByProperties(query.requestProperties, queryName)}$sortPart""".stripMargin

  }

  /**
   * Generates sorting pert of query based on [[sortProperties]].
   *
   * @param sortProperties based on which sort part will be generated.
   * @param queryName for which sorting will be generated.
   * @param sortEnum is enum definition for sorting.
   * @return generated sort part of a query.
   */
  private def sortByProperties(sortProperties: List[SortQueryProperty], queryName: String, sortEnum: Option[EnumerationType]) = {

    // sortEnum.get requires an enum whenever sort properties exist. Each case matches the enum
    // constant named by the upper-cased sort property. None or an unlisted value leaves the query
    // unsorted.
    if (sortProperties.nonEmpty) {
      s"""    $queryName = sortColumn match {
       |${sortProperties.map(sortProperty => s"""      case Some(${sortEnum.get.name}.${sortProperty.name.toUpperCase}) => $queryName.sortBy(o => sort(o.${sortProperty.mappedTo.name}, sortOrder))""").mkString("\n")}
       |      case _ => $queryName
       |    }
       |"""
    }
    else {
      ""
    }
  }

  /**
   * Generate search by properties for a query.
   *
   * @param properties from which search will be generated.
   * @param queryName for which search will be generated.
   * @return generated search by properties for a query.
   */
  private def searchByProperties(properties: List[RequestQueryProperty], queryName: String) =
    properties map { property: RequestQueryProperty =>
      // The value is lazy, so the IN cases, which convert each element with basicType, never
      // convert the whole list type.
      lazy val convertedProperty = convertToInternalType(property.dataType, property.name, convertToInternal(property.dataType))
      val propertyName = property.name
      val columnName = property.mappedTo.name

      (property.mappedTo.wrappingType, property.request, property.operator) match {

        case (WrappingType.REQUIRED, RequestType.SAME, operator) =>
          s"""    $queryName = $queryName.filter(_.$columnName ${daoOperator(operator)} ${operatorValue(operator, convertedProperty)})
           |""".stripMargin

        case (WrappingType.REQUIRED, RequestType.OPTIONAL_REQUEST, Operator.EQUALS) =>
          s"""    if ($convertedProperty.isDefined)
          |      $queryName = $queryName.filter(_.$columnName ${daoOperator(Operator.EQUALS)} ${operatorValue(Operator.EQUALS, convertedProperty + ".get")})
          |""".stripMargin

        case (WrappingType.REQUIRED, RequestType.OPTIONAL_REQUEST, Operator.LIKE) =>
          s"""    if ($convertedProperty.isDefined)
          |      $queryName = $queryName.filter(_.$columnName ${daoOperator(Operator.LIKE)} ${operatorValue(Operator.LIKE, convertedProperty + ".get")})
          |""".stripMargin

        case (WrappingType.REQUIRED, RequestType.OPTIONAL_REQUEST, Operator.IN) =>
          // A None or empty list skips the filter. An empty list therefore matches all rows, not
          // none.
          s"""    if ($propertyName.isDefined)
          |      if (!$propertyName.get.isEmpty)
          |        $queryName = $queryName.filter(_.$columnName inSetBind $propertyName.get.map(value => ${convertToInternalType(property.basicType, "value", convertToInternal(property.basicType))}))
          |""".stripMargin

        case (WrappingType.OPTIONAL, RequestType.SAME, Operator.EQUALS) =>
          // A None value filters for NULL in the column rather than skipping the filter.
          s"""    $convertedProperty match {
           |      case Some(value) => $queryName = $queryName.filter(_.$columnName ${daoOperator(Operator.EQUALS)} ${operatorValue(Operator.EQUALS, "value")})
           |      case None => $queryName = $queryName.filter(_.$columnName.isEmpty)
           |    }
           |""".stripMargin

        case (WrappingType.OPTIONAL, RequestType.OPTIONAL_REQUEST, Operator.EQUALS) =>
          // The outer Option decides whether to filter at all, and Some(None) filters for NULL.
          s"""    if ($convertedProperty.isDefined) $convertedProperty.get match {
            |      case Some(value) => $queryName = $queryName.filter(_.$columnName ${daoOperator(Operator.EQUALS)} ${operatorValue(Operator.EQUALS, "value")})
            |      case None => $queryName = $queryName.filter(_.$columnName.isEmpty)
            |    }
            |""".stripMargin

        case (WrappingType.MULTIPLE, RequestType.SAME, Operator.EQUALS) =>
          // Lists are stored as '|'-joined text, so equality compares the whole joined string and
          // element order matters, e.g. List("a","b") is "a|b".
          s"""    $queryName = $queryName.filter(_.$columnName === $convertedProperty.mkString("|"))
           |""".stripMargin

        case (WrappingType.MULTIPLE, RequestType.SAME, Operator.LIKE) =>
          // Each element adds its own LIKE filter, so every element must appear in the stored
          // text.
          s"""    for (value <- $convertedProperty)
          |      $queryName = $queryName.filter(_.$columnName ${daoOperator(Operator.LIKE)} ${operatorValue(Operator.LIKE, "value.toString")})
          |""".stripMargin

        case (WrappingType.MULTIPLE, RequestType.OPTIONAL_REQUEST, Operator.EQUALS) =>
          s"""    if ($convertedProperty.isDefined)
          |      if (!$convertedProperty.get.isEmpty)
          |        $queryName = $queryName.filter(_.$columnName === $convertedProperty.get.mkString("|"))
          |""".stripMargin

        case (WrappingType.MULTIPLE, RequestType.OPTIONAL_REQUEST, Operator.IN) =>
          s"""    if ($propertyName.isDefined)
          |      for (value <- $propertyName.get)
          |        $queryName = $queryName.filter(_.$columnName ${daoOperator(Operator.LIKE)} ${operatorValue(Operator.LIKE, "value.toString")})
          |""".stripMargin
      }
    } mkString

  /**
   * Creates joins part of a query.
   *
   * @param query for which joins need to be generated.
   * @return generated joins for a query.
   */
  private def makeJoins(query: Query) = {

    val joins: List[Join] = query.allJoins(recursive = false).map(_._1)
    val queries: List[Query] = query.allJoins(recursive = false).map(_._1.query)

    joins map { join =>

      // The name query$joinOrderNumber must match the vars emitted by generateQuery, which number
      // the same allJoins(recursive = false) list as indexOf + 1.
      val joinOrderNumber = joins.indexOf(join) + 1
      val queryName = s"query$joinOrderNumber"
      var joinPath = ""

      if (join.parent == query) {
        // For a join off the root, the left side of on is the accumulated tuple. The second join
        // reads _._1.x and the first reads _.x.
        joinPath = (1 to joinOrderNumber).filter(_ >= 2).map(_ => "._1").mkString
      }
      else {
        val parentOrderNumber = queries.indexOf(join.parent)
        joinPath = (1 to parentOrderNumber - parentOrderNumber).filter(_ >= 3).map(_ => "._1").mkString + "._2"
      }

      val joinType: String = join.joinType match {
        case JoinType.INNER => "join"
        case JoinType.LEFT => "leftJoin"
        case JoinType.RIGHT => "rightJoin"
        case JoinType.OUTER => "outerJoin"
      }

      // For a direct join, the left side holds the foreign key to the right table's id. Otherwise
      // the left id is matched against the right side's join property.
      val on = join.directJoin match {
        case true => s"_$joinPath.${join.joinProperty.name} === _.id"
        case _ => s"_$joinPath.id === _.${join.joinProperty.name}"
      }

      s".$joinType($queryName).on($on)"

    } mkString

  }

  /**
   * Slick operator for dao.
   *
   * @param operator for which [[String]] representation will be given.
   * @return a [[String]] representation of given [[Operator]].
   */
  private def daoOperator(operator: Operator.Operator) = {
    operator match {
      case Operator.EQUALS => "==="
      case Operator.IN => "inSetBind"
      case Operator.LIKE => "like"
    }
  }

  /**
   * Slick operator value for dao.
   *
   * Dao operator value is generated based on the operator.
   *
   * @param operator for which operator value will be generated.
   * @param value for which operator value will be generated.
   * @return string representation of operator value for given [[Operator]] and [[String]].
   */
  private def operatorValue(operator: Operator.Operator, value: String) = {
    operator match {
      case Operator.EQUALS => value
      case Operator.IN => value
      // LIKE becomes a contains match, generating "%"+value+"%".
      case Operator.LIKE => "\"%\"+" + value + "+\"%\""
    }
  }

  override def convertToInternal(toBeConverted: Type): Type =
    toBeConverted match {
      // Lists and enumerations are stored as TEXT. List elements are joined with '|', so an
      // element containing '|' does not read back as the same list.
      case LIST(_) => TEXT
      case FILE => BLOB
      case DATE => DATE_SQL
      case TIME => TIME_SQL
      case enumeration: EnumerationType => TEXT
      case _ => super.convertToInternal(toBeConverted)
    }

  override def convertFromInternalType(internalType: Type, what: String, generalType: Type): String =
    (internalType, generalType) match {
      case (TEXT, LIST(TEXT)) => s"""if (_$what.isEmpty) Nil else _$what.split('|').toList"""
      case (TEXT, LIST(enumerationType: EnumerationType)) =>
        // An empty column reads as Nil, because withName("") would throw NoSuchElementException.
        s"""if (_$what.isEmpty) Nil else _$what.split('|').map(${enumerationType.name}.withName(_)).toList"""
      case (TEXT, enumerationType: EnumerationType) => s"""${enumerationType.name}.withName($what)"""
      case (TIME_SQL, TIME) => s"""new org.joda.time.DateTime($what)"""
      case (DATE_SQL, DATE) => s"""new org.joda.time.DateTime($what)"""
      // Blob positions are 1-based, and length is cut to Int, so a blob must fit in one byte
      // array.
      case (BLOB, FILE) => s"""$what.getBytes(1,$what.length.toInt)"""
      case _ => super.convertFromInternalType(internalType, what, generalType)
    }

  override def convertToInternalType(generalType: Type, what: String, internalType: Type): String =
    (generalType, what, internalType) match {
      // The literal expression Nil is emitted as the empty-text constant instead of Nil.mkString.
      case (LIST(TEXT), "Nil", TEXT) => EMPTY_TEXT.value
      case (LIST(TEXT), other, TEXT) => s"""$other.mkString("|")"""
      case (LIST(enumeration: EnumerationType), "Nil", TEXT) => EMPTY_TEXT.value
      case (LIST(enumeration: EnumerationType), other, TEXT) => s"""$other.map(_.name).mkString("|")"""
      // Enumerations are written with .name and read back with withName, so renaming a value
      // breaks stored rows.
      case (enumeration: EnumerationType, other, TEXT) => s"$other.name"
      case (TIME, other, TIME_SQL) => s"""new java.sql.Timestamp($other.getMillis)"""
      case (DATE, other, DATE_SQL) => s"""new java.sql.Date($other.getMillis)"""
      case (FILE, other, BLOB) => s"""new javax.sql.rowset.serial.SerialBlob($other)"""
      case _ => super.convertToInternalType(generalType, what, internalType)
    }

}

/**
 * Generic Dao which is extended by all DAOs.
 */
object GenericSlickDao extends SimpleClass("GenericSlickDao") {

  abstractt

  val T = new GenericType("T")

  generic(T)
  parent(eu.lornelia.generator.util.Logging)

  method(new SimpleMethod("save", UNIT) {

    property("entity", T)
    // The session is implicit so that generated DAO calls pick it up from scope.
    property("session", SLICK_SESSION).implictt

  })

  method(new SimpleMethod("update", UNIT) {

    property("entity", T)
    property("session", SLICK_SESSION).implictt

  })

  method(new SimpleMethod("sort", ColumnOrdered, List(T)) {

    generic(T)
    typeParam(T)

    property("column", Column, List(T))
    property("order", SortOrder)

    // NULLs sort first in both directions.
    override val value: Option[String] = Some("""order match {
                                 |    case SortOrder.ASC => column.asc.nullsFirst
                                 |    case SortOrder.DESC => column.desc.nullsFirst
                                 |  }""".stripMargin)
  })

}

/**
 * Generic dao [[eu.lornelia.generator.basic.ScalaFile]] which is extended by all data access objects(DAOs)
 *
 * @param projectModel definition of a project.
 */
class GenericSlickDaoFile(projectModel: ProjectModel) extends ScalaFile {

  override def path = s"src/main/scala/${projectModel.defaultFilePath}/persistence/GenericSlickDAO.scala"

  override def packagee = s"${projectModel.defaultPackage}.persistence"

  importt(s"${projectModel.defaultPackage}.util.Logging")
  importt("scala.slick.jdbc.JdbcBackend.Session")
  importt("scala.slick.lifted._")

  declaration(GenericSlickDao)

}

/**
 * Persistence configuration for this implementation.
 *
 * @param slickModels persistence models.
 */
class SlickPersistenceConfiguration(slickModels: List[PersistenceModel])
  extends SimpleTrait("SlickPersistenceConfiguration") {

  /**
   * The trait body runs during construction, so the abstract jdbc defs are read before a
   * subclass's vals are initialised; implement them as defs or constants. Liquibase migrates the
   * schema before slickDb and the DAOs are created. Each DAO is created once per configuration.
   */
  override val value: Option[String] = Some(
    s"""{
      |
      |  def jdbcDriver: String
      |  def jdbcURL: String
      |  def jdbcUserName: String
      |  def jdbcPassword: String
      |
      |  val dataSource = new ComboPooledDataSource()
      |  dataSource.setDriverClass(jdbcDriver)
      |  dataSource.setJdbcUrl(jdbcURL)
      |  dataSource.setUser(jdbcUserName)
      |  dataSource.setPassword(jdbcPassword)
      |
      |  val liquibase = new Liquibase("META-INF/db/db-changelog.xml",
      |    new ClassLoaderResourceAccessor(), DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(dataSource.getConnection)))
      |  liquibase.update("test, production")
      |  liquibase.getDatabase.close()
      |
      |  val slickDb = Database.forDataSource(dataSource)
      |
      |  //DAO
      |  ${slickModels.map(model => s"val ${StringUtil.decapitalize(model.dao.name)}: ${model.dao.name} = new ${model.dao.name}").mkString("\n  ")}
      |
      |}""".stripMargin)
}

/**
 * [[eu.lornelia.generator.basic.ScalaFile]] in which slick configuration is located.
 *
 * @param projectModel definition of a project.
 * @param slickPersistenceConfiguration slick persistence configuration itself.
 */
class SlickConfigurationFile(projectModel: ProjectModel, slickPersistenceConfiguration: SlickPersistenceConfiguration) extends ScalaFile {

  override def path = s"src/main/scala/${projectModel.defaultFilePath}/persistence/SlickPersistenceConfiguration.scala"

  override def packagee = s"${projectModel.defaultPackage}.persistence"

  importt("com.mchange.v2.c3p0.ComboPooledDataSource")
  importt("liquibase.Liquibase")
  importt("liquibase.database.DatabaseFactory")
  importt("liquibase.database.jvm.JdbcConnection")
  importt("liquibase.resource.ClassLoaderResourceAccessor")
  importt("scala.slick.jdbc.JdbcBackend._")

  declaration(slickPersistenceConfiguration)
}
