/*
 * Turns a persistence description into Scala source text for a Slick DAO on MySQL, built entirely
 * by string interpolation. daoContent puts the file together: imports, the model class, a Slick
 * Table class (from table, columns, tupleUnapply and foreignKeys), then the DAO body. Each DAO
 * method kind gets its own body builder. The query builders share one pattern: generateQuery
 * declares a mutable query variable per table and narrows it with filters, makeJoins chains those
 * variables into one joined query, and sortByProperties adds sorting. The convert methods map
 * model types to SQL column types and emit the conversion expressions in both directions.
 */
package eu.lornelia.generator.persistence.sql

import eu.lornelia.generator._
import eu.lornelia.generator.persistence._
import eu.lornelia.generator.persistence.JoinType._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.persistence.Operator._

object SlickGenerator extends PersistenceGenerator {

  val sessionType = SLICK_SESSION

  /**
   * The model class is emitted before the table class because the table class names it as its row
   * type. The fixed imports supply the Slick MySQL driver, joda time and the SQL date, time and
   * blob types that the conversion expressions use.
   */
  def daoContent(dao: Dao): String = {
    val project = dao.persistence.project
    s"""package ${dao.persistence.packagee}
       |
       |import org.joda.time._
       |import scala.slick.driver.MySQLDriver.simple._
       |import ${sessionType.importt.get}
       |import ${project.utilLayer.packagee}._
       |import ${project.apiLayer.packagee}._
       |import ${DATE_SQL.importt.get}
       |import ${TIME_SQL.importt.get}
       |import ${BLOB.importt.get}
       |
       |${generateModel(dao.model)}
       |
       |${table(dao.model, project.name)}
       |
       |${generateDao(dao)}""".stripMargin
  }

  /**
   * The Scala class takes model.tableName, but the SQL table name passed to Table is model.name,
   * so a model "Order" maps to a table named "Order" whatever the class is called.
   */
  private def table(model: PersistenceModel, projectName: String): String =
    s"""class ${model.tableName} (tag: Tag) extends Table[${model.name}](tag, "${model.name}") {
       |
       |${columns(model.properties)}
       |
       |${tupleUnapply(model.name, model.properties)}
       |
       |${foreignKeys(model.name, model.properties)}
       |}""".stripMargin

  private def columns(properties: List[PersistenceProperty]): String =
    (for {
      column <- properties
    } yield {

      // Every primary key column is also made auto-increment, and save relies on that when it
      // reads back the generated id.
      val primaryKeyParameters = if (column.isPrimaryKey) ", O.PrimaryKey, O.AutoInc" else ""
      // The column type is the internal SQL type, not the model type: a list or an enumeration
      // property becomes a text column and a file becomes a blob.
      val columnType = convertToInternal(column.typee).generate

      s"""  def ${column.name} = column[$columnType]("${column.name}"$primaryKeyParameters)"""
    }).mkString("\n")

  /**
   * Emits the default projection, which maps all columns to and from the model through its apply
   * and unapply. It also emits a "?" projection for use as the optional side of an outer join.
   * That projection can only be read, and inserting through it throws.
   */
  private def tupleUnapply(persistentClassName: String, columns: List[PersistenceProperty]): String = {
    val names = columns.map(_.name).mkString(", ")
    // Non-nullable columns are lifted to Option with .? so that a missing joined row can be shown.
    // Nullable columns are already optional and stay as they are.
    val nullables = columns.map(column => if (column.nullable) column.name else column.name + ".?").mkString(", ")
    // Positions are 1-based tuple accessors. Example: id (not nullable) and note (nullable) give
    // "id.?, note" above and "_1.get, _2" here. The generated reader yields a row only when _1 is
    // defined.
    val indices = columns.zipWithIndex.map(columnIndex =>
      if (columnIndex._1.nullable) "_" + (columnIndex._2 + 1) else "_" + (columnIndex._2 + 1) + ".get").mkString(", ")
    s"""  val create = $persistentClassName.apply _
       |  def * = ($names) <> (create.tupled, $persistentClassName.unapply)
       |  def ? = ($nullables).shaped.<>({r=>import r._; _1.map(_=> create.tupled(($indices)))}, (_:Any) =>  throw new Exception("Inserting into ? projection not supported."))""".stripMargin
  }

  /**
   * Only referencing properties produce a key; the rest give empty strings, which are filtered out
   * before joining. Example: class "Order" with basicName "customer" gives key name
   * "ORDER_CUSTOMER_FK". The target column is always the referenced table's id.
   */
  private def foreignKeys(persistentClassName: String, properties: List[PersistenceProperty]): String =
    (for {
      property <- properties
    } yield
      if (property.reference.isDefined)
        s"""  def ${property.basicName}= foreignKey("${persistentClassName.toUpperCase}_${property.basicName.toUpperCase}_FK", ${property.name}, TableQuery[${property.reference.get.belongsTo.tableName}])(_.id)"""
      else "")
      .filter(!_.isEmpty).mkString("\n")

  /**
   * Generate complete dao based on dao layer.
   *
   * @param dao object representing dao
   * @return string representing whole dao
   */
  def generateDao(dao: Dao): String = dao.generate
  /**
   * Generate accessories (getters and setter) for properties that are said to be references.
   *
   * @param properties list of properties that reference some other entities
   * @return sting representing accessories for reference types
   */
  def accessoriesMethodsForReferences(properties: List[PersistenceProperty]): String =
    (properties.map { property =>
      // Every property passed in must carry a reference, since the Option is opened with get.
      val referenceToProperty = property.reference.get
      val referenceToModel = referenceToProperty.belongsTo

      // For an optional reference the getter maps the stored id option to a lookup, so None stays
      // None. The setter stores the referenced property of the given object, or None. Both setters
      // assign to property.name, so the generated model must declare that field as a var.
      if (property.typee.isOptional) {

        s"""  def ${property.basicName}(implicit session: ${SLICK_SESSION.name}): Option[${referenceToModel.name}] = ${property.name}.map(id => TableQuery[${referenceToModel.name}s].filter(_.${referenceToProperty.name} === ${property.name}).first)
         |  def ${property.basicName}_=(${property.basicName}: Option[${referenceToModel.name}])(implicit session: ${SLICK_SESSION.name}) = ${property.name} = ${property.basicName}.map(_.${referenceToProperty.name})"""
          .stripMargin
      } else {
        // The getter runs a query each time it is called and needs an implicit Slick session.
        s"""  def ${property.basicName}(implicit session: ${SLICK_SESSION.name}): ${referenceToModel.name} = TableQuery[${referenceToModel.name}s].filter(_.${referenceToProperty.name} === ${property.name}).first
         |  def ${property.basicName}_=(${property.basicName}: ${referenceToModel.name})(implicit session: ${SLICK_SESSION.name}) = ${property.name} = ${property.basicName}.${referenceToProperty.name}"""
          .stripMargin
      }

    }).mkString("\n\n")

  /**
   * Inserts with "returning" the id column, so the database-generated key is written back into the
   * entity before it is marked persisted.
   */
  def methodSaveImplementation(method: DaoSaveMethod): String =
    s"""{
       |    ${method.generateLogTrace}
       |    val tableQuery = TableQuery[${method.dao.model.name}s]
       |    val id = tableQuery returning tableQuery.map(_.id) += entity
       |    entity.id = id
       |    entity.persisted()
       |}"""

  /**
   * Slick returns the generated ids in insert order, so zipping them with the entities pairs each
   * id with its own entity.
   */
  def methodSaveAllImplementation(method: DaoSaveAllMethod): String =
    s"""{
       |    ${method.generateLogTrace}
       |    val tableQuery = TableQuery[${method.dao.model.name}s]
       |    val ids = tableQuery returning tableQuery.map(_.id) ++= entities
       |    ids.zip(entities).foreach(idWithEntity => {
       |      val id = idWithEntity._1
       |      val entity = idWithEntity._2
       |      entity.id = id
       |      entity.persisted()
       |    })
       |
       |}"""

  /**
   * The update matches on id and overwrites the whole row with the entity's current values.
   */
  def methodUpdateImplementation(method: DaoUpdateMethod): String =
    s"""{
       |    ${method.generateLogTrace}
       |    val tableQuery = TableQuery[${method.dao.model.name}s]
       |    tableQuery.filter(_.id === entity.id).update(entity)
       |    entity.persisted()
       |  }"""

  /**
   * Builds one query variable for the main table and one per join, joins them, and optionally
   * sorts, remaps optional join sides, pages, then returns either firstOption or list.
   */
  def methodSearchImplementation(method: DaoFindMethod): String = {

    // The Boolean of each pair marks an optional join side, which is read back through ".?".
    val allJoins = method.query.allJoins(false)
    // Join queries are named query1, query2 and so on, by their position in the joins list.
    // makeJoins relies on the same names.
    val joinsString = allJoins.map(join =>
      generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString

    // The main query comes first and is never optional. Path example with two joins (rows shaped
    // ((main, q1), q2)): main gets "._1._1", query1 gets "._1._2" and query2 gets "._2".
    val queries = (method.query, false) :: allJoins.map(joinAndOption => (joinAndOption._1.query, joinAndOption._2))
    // Each query's place in the left-nested tuple of a joined row
    val queryPaths = queries.map(tuple =>
      if (method.query == tuple._1) {
        (1 to queries.size).filter(_ > 1).map(_ => "._1").mkString
      } else {
        (1 to (queries.size - queries.indexOf(tuple))).filter(_ > 1).map(_ => "._1").mkString + "._2"
      }
    )
    // With joins, the sort is applied to the joined query, so that ORDER BY stands beside the paging
    val joinedQuery = if (method.query.allSortProperties.isEmpty || allJoins.isEmpty) s"query${makeJoins(method.query)}" else s"""var joinedQuery = query${makeJoins(method.query)}
       |${sortByProperties(method.query.allSortProperties, "joinedQuery", method.sortEnum, sortProperty => queryPaths(queries.map(_._1).indexOf(sortProperty.belongsTo)))}    joinedQuery""".stripMargin

    // The result is remapped only when some join is optional. Example: main plus one optional join
    // gives paths "._1" and "._2.?", folded into "(result._1, result._2.?)". Paging with drop and
    // take comes after sorting and mapping.
    s"""{
       |    ${method.generateLogTrace}
       |${generateQuery("query", method.query, method)}$joinsString
       |    $joinedQuery${
      val customResultMapping = queries.zip(queryPaths).map(tupleAndPath => tupleAndPath._2 + (if (tupleAndPath._1._2) ".?" else ""))

      if (queries.forall(!_._2)) {
        "" // no need to customize resultset
      } else {
        s".map(result => ${customResultMapping.tail.foldLeft("result" + customResultMapping.head)((a, b) => s"($a, result$b)")})"
      }
    }${if (method.pageable) ".drop(from).take(maxRowCount)" else ""}${if (method.query.isSingleResultRequest) ".firstOption" else ".list"}
       |  }""".stripMargin
  }

  /**
   * Uses the same filters and joins as a search but no sorting, because generateQuery sorts only
   * for find methods, and it counts the joined rows.
   */
  def methodCountImplementation(method: DaoCountMethod): String = {
    val allJoins = method.query.allJoins(false)
    val joinsString = allJoins.map(join =>
      generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString

    s"""{
       |    ${method.generateLogTrace}
       |${generateQuery("query", method.query, method)}$joinsString
       |    query${makeJoins(method.query)}.length.run
       |  }""".stripMargin
  }

  /**
   * No row matching the query ends in throwing the model's does-not-exist error, so the generated
   * method never returns an empty result.
   */
  def methodGetImplementation(method: DaoGetMethod): String = {
    val allJoins = method.query.allJoins(false)
    val joinsString = allJoins.map(join =>
      generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString

    s"""{
       |    ${method.generateLogTrace}
       |${generateQuery("query", method.query, method)}$joinsString
       |    query${makeJoins(method.query)}.firstOption.getOrElse(throw ${method.dao.model.doesntExistError.name})
       |  }""".stripMargin
  }

  /**
   * Yields true when at least one row was deleted, and false when the filters matched nothing.
   */
  def methodDeleteImplementation(method: DaoDeleteMethod): String = {
    val allJoins = method.query.allJoins(false)
    val joinsString = allJoins.map(join =>
      generateQuery(s"query${allJoins.indexOf(join) + 1}", join._1.query, method)).mkString
    s"""{
       |    ${method.generateLogTrace}
       |${generateQuery("query", method.query, method)}$joinsString
       |    query${makeJoins(method.query)}.delete != 0
       |  }""".stripMargin
  }

  /**
   * The variable is typed explicitly as a Query over the table so that each later filter or sortBy
   * can be assigned back to it.
   */
  private def generateQuery(queryName: String, query: Query, method: DaoMethod): String = {
    // sorting is generated only for find methods without joins; a find with joins sorts the joined query
    s"""
        |    var $queryName: Query[${query.table.tableName}, ${query.table.tableName}#TableElementType, Seq] = TableQuery[${query.table.tableName}]
        |${searchByProperties(query.requestProperties, queryName)}${method match {
      case findMethod: DaoFindMethod if findMethod.query.allJoins(false).isEmpty => sortByProperties(query.sortProperties, queryName, findMethod.sortEnum)
      case _ => ""
    }}""".stripMargin

  }

  /**
   * Emits a match on the generated method's sortColumn parameter. Each sort property is selected
   * by its enum constant, the upper-cased property name, and any other value leaves the query
   * unsorted. sortEnum must be defined whenever sortProperties is non-empty. Example: property
   * "name", enum "UserSort", path "._1" gives "case Some(UserSort.NAME) => joinedQuery.sortBy(o =>
   * sort(o._1.name, sortOrder))".
   */
  private def sortByProperties(sortProperties: List[SortQueryProperty], queryName: String,
                               sortEnum: Option[EnumerationTypeDeclaration], path: SortQueryProperty => String = _ => ""): String =
    if (sortProperties.nonEmpty) {

      s"""    $queryName = sortColumn match {
       |${
        (for (sortProperty <- sortProperties)
          yield s"      case Some(${sortEnum.get.name}.${sortProperty.name.toUpperCase}) => $queryName.sortBy(o => sort(o${path(sortProperty)}.${sortProperty.mappedTo.name}, sortOrder))")
          .mkString("\n")
      }
       |      case _ => $queryName
       |    }
       |"""
    } else ""

  /**
   * Emits one filter snippet per request property. The guarded cases must stay ahead of the
   * catch-all (SAME, _) case, or optional and list columns would get the plain filter.
   */
  private def searchByProperties(properties: List[RequestQueryProperty], queryName: String): String =
    (for (property <- properties) yield {

      // An IN value is a list of column values, not a list column stored as text.
      val internalType = if (property.operator == IN) LIST.typee(convertToInternal(property.typee.wrappedType)) else convertToInternal(property.typee)
      // Lazy, so the conversion is built only by the cases that use it. The IN cases for optional
      // requests use the raw parameter name and convert each value themselves.
      lazy val convertedProperty = convertToInternalType(property.typee, property.name, internalType)
      val columnName = property.mappedTo.name
      val propertyName = property.name

      (property.request, property.operator) match {

        // A required value for a nullable column: Some filters by equality, and None filters for
        // NULL through isEmpty.
        case (SAME, EQUALS) if property.mappedTo.typee.isOptional => // Optional[Long] can only be equalsed (not like or in)

          s"""    ${convertedProperty} match {
           |      case Some(value) => $queryName = $queryName.filter(_.$columnName ${daoOperator(property.operator)} ${operatorValue(property.operator, "value")})
           |      case None => $queryName = $queryName.filter(_.$columnName.isEmpty)
           |    }
           |""".stripMargin

        // The request parameter is an option around an option. When it is undefined no filter is
        // added at all, and otherwise the inner option decides as in the case above.
        case (OPTIONAL_REQUEST, EQUALS) if property.mappedTo.typee.isOptional => // Optional[Long] can only be equalsed (not like or in)
          s"""    if (${convertedProperty}.isDefined) ${convertedProperty}.get match {
           |      case Some(value) => $queryName = $queryName.filter(_.$columnName ${daoOperator(property.operator)} ${operatorValue(property.operator, "value")})
           |      case None => $queryName = $queryName.filter(_.$columnName.isEmpty)
           |    }
           |""".stripMargin

        // A list column is stored as a single text value, so the whole list is compared with one
        // equality filter rather than element by element.
        case (SAME, EQUALS) if property.mappedTo.typee.isList =>
          s"""    $queryName = $queryName.filter(_.$columnName === ${convertedProperty}.mkString("|"))
           |""".stripMargin
        // Each value adds its own LIKE filter, so a row must contain every value as a substring.
        case (SAME, LIKE) if property.typee.isList =>
          s"""    for (value <- ${convertedProperty})
           |      $queryName = $queryName.filter(_.$columnName ${daoOperator(LIKE)} ${operatorValue(LIKE, "value.toString")})
           |""".stripMargin
        // An undefined or empty list adds no filter.
        case (OPTIONAL_REQUEST, EQUALS) if property.mappedTo.typee.isList =>
          s"""    if (${convertedProperty}.isDefined)
           |      if (!${convertedProperty}.get.isEmpty)
           |        $queryName = $queryName.filter(_.$columnName === ${convertedProperty}.get.mkString("|"))
           |""".stripMargin
        // An IN request on a list column becomes one substring LIKE filter per value, so all
        // values must appear in the stored text.
        case (OPTIONAL_REQUEST, IN) if property.mappedTo.typee.isList =>
          s"""    if (${propertyName}.isDefined)
           |      for (value <- ${propertyName}.get)
           |        $queryName = $queryName.filter(_.$columnName ${daoOperator(LIKE)} ${operatorValue(LIKE, "value.toString")})
           |""".stripMargin
        // The generic form for required parameters, where LIKE values are wrapped for substring
        // matching by operatorValue.
        case (SAME, _) =>
          s"""    $queryName = $queryName.filter(_.$columnName ${daoOperator(property.operator)} ${operatorValue(property.operator, convertedProperty)})
           |""".stripMargin
        // An optional equality filter is added only when the parameter is defined.
        case (OPTIONAL_REQUEST, EQUALS) =>
          s"""    if (${convertedProperty}.isDefined)
           |      $queryName = $queryName.filter(_.$columnName ${daoOperator(property.operator)} ${operatorValue(property.operator, s"${convertedProperty}.get")})
           |""".stripMargin
        // An optional LIKE filter is added only when the parameter is defined, and the value is
        // wrapped in "%" on both sides.
        case (OPTIONAL_REQUEST, LIKE) =>
          s"""    if (${convertedProperty}.isDefined)
           |      $queryName = $queryName.filter(_.$columnName ${daoOperator(property.operator)} ${operatorValue(property.operator, s"${convertedProperty}.get")})
           |""".stripMargin
        // The filter is skipped when the parameter is undefined or the list is empty. Each value
        // is converted with the element type, which sits two wrappers deep (an option around a
        // list) in the parameter type.
        case (OPTIONAL_REQUEST, IN) =>
          s"""    if (${propertyName}.isDefined)
           |      if (!${propertyName}.get.isEmpty)
           |        $queryName = $queryName.filter(_.$columnName inSetBind ${propertyName}.get${
            val valuesType = property.typee.wrappedType.wrappedType
            ".map(value => " + convertToInternalType(valuesType, "value", convertToInternal(valuesType)) + ")"})
           |""".stripMargin

      }
    }).mkString

  /**
   * Maps each operator to the matching Slick column operator used in the generated filters.
   */
  private def daoOperator(operator: Operator): String = operator match {
    case EQUALS => "==="
    case IN => "inSetBind"
    case LIKE => "like"
  }

  /**
   * LIKE becomes a substring match through string concatenation in the generated code. Example:
   * value "name" gives "%"+name+"%".
   */
  private def operatorValue(operator: Operator, value: String): String = operator match {
    case EQUALS => value
    case IN => value
    case LIKE => "\"%\"+" + value + "+\"%\""
  }

  /**
   * Chains each join query onto the main one. The left side of the on clause is a nested tuple, so
   * each join needs a path to reach its parent table in that tuple.
   */
  private def makeJoins(query: Query): String = {
    val joins = query.allJoins(false).map(tuple => tuple._1)
    (for (join <- joins) yield {
      // 1-based, matching the query1, query2 names from the search, count, get and delete
      // builders.
      val joinOrderNumber = joins.indexOf(join) + 1
      val queryName = s"query$joinOrderNumber"
      val joinPath: String = {
        // With the main query as parent, the left side has been nested once per earlier join.
        // Example: the second join gets "._1", so its clause begins "_._1.".
        if (join.parent == query) {
          (1 to joinOrderNumber).filter(_ >= 2).map(_ => "._1").mkString
        } else {
          val queries = query.allJoins(false).map(tuple => tuple._1.query)
          // With a joined parent, parentOrderNumber is the parent's 0-based index. Example: join 3
          // with parent query1 (index 0) gets "._1._2", which reaches query1 in ((main, q1), q2).
          val parentOrderNumber = queries.indexOf(join.parent)
          (1 to (joinOrderNumber - parentOrderNumber)).filter(_ >= 3).map(_ => "._1").mkString + "._2"
        }
      }
      val joinType = join.joinType match {
        case INNER => "join"
        case LEFT => "leftJoin"
        case RIGHT => "rightJoin"
        case OUTER => "outerJoin"
      }
      val onClause = {
        // In a direct join the left table holds the referencing column, compared with the right
        // table's id. Otherwise the right table holds it, compared with the left table's id.
        if (join.directJoin) {
          s"_$joinPath.${join.joinProperty.name} === _.id"
        } else {
          s"_$joinPath.id === _.${join.joinProperty.name}"
        }
      }
      s".$joinType($queryName).on($onClause)"

    }).mkString
  }

  /**
   * Converts a model type to the type that is used for it in the SQL table.
   *
   * @param toBeConverted model type
   * @return internal SQL type
   */
  override def convertToInternal(toBeConverted: Type): Type = {
    // Lists and enumerations are stored as text and files as blobs. Dates and times use the SQL
    // date types, and every other type is left to the parent generator.
    toBeConverted.declaration match {
      case LIST => Type(TEXT)
      case FILE => Type(BLOB)
      case DATE => Type(DATE_SQL)
      case TIME => Type(TIME_SQL)
      case enum: EnumerationTypeDeclaration => Type(TEXT)
      case _ => super.convertToInternal(toBeConverted)
    }
  }

  /**
   * Generate string that is used for converting joda types to internal sql types that will be in mysql database. This
   * method converts from model type (that is joda time type) to internal sql type.
   *
   * @param generalType  type of persistence model property
   * @param what         string that needs to be converted
   * @param internalType type that is used internaly in persistence layer
   * @return string that is used for converting java types to internal types
   */
  override def convertToInternalType(generalType: Type, what: String, internalType: Type): String =
    (generalType.declaration, what, internalType.declaration) match {
      // Only the literal expression "Nil" gets the empty-text constant. Any other expression falls
      // through to the cases below.
      case (LIST, "Nil", TEXT) => EMPTY_TEXT.value
      // Text elements are joined with "|". An element that itself contains "|" reads back as more
      // than one element.
      case (LIST, notNil, TEXT) if generalType.wrappedType.is(TEXT) => s"""$notNil.mkString("|")"""
      // Enumeration lists are stored as their value names joined with "|", and withName reverses
      // this on reading.
      case (LIST, notNil, TEXT) if generalType.wrappedType.isEnum => s"""$notNil.map(_.name).mkString("|")"""
      // A single enumeration value is stored as its name.
      case (enum: EnumerationTypeDeclaration, notNil, TEXT) => s"$notNil.name"
      // Joda instants pass through epoch milliseconds into the java.sql type.
      case (TIME, _, TIME_SQL) => s"new java.sql.Timestamp($what.getMillis)"
      case (DATE, _, DATE_SQL) => s"new java.sql.Date($what.getMillis)"
      // The file's bytes are wrapped in a serial blob for the blob column.
      case (FILE, _, BLOB) => s"new javax.sql.rowset.serial.SerialBlob($what)"
      case _ => super.convertToInternalType(generalType, what, internalType)
    }

  /**
   * Generate string that is used for converting internal sql types (that are used in mysql database) to joda times.
   * This method converts from internal sql type to model type (that is joda time type).
   *
   * @param internalType type that is used internaly in persistence layer
   * @param what         string that needs to be converted
   * @param generalType  type of persistence model property
   * @return string that is used for converting internal types to javaTypes
   */
  override def convertFromInternalType(internalType: Type, what: String, generalType: Type): String =
    (internalType.declaration, generalType.declaration) match {
      // The empty check is needed because splitting "" yields one empty element, which would read
      // back as a one-element list, or which withName would reject.
      case (TEXT, LIST) if generalType.wrappedType.is(TEXT) => s"if ($what.isEmpty) Nil else $what.split('|').toList"
      // Each stored name is turned back into its enumeration value with withName.
      case (TEXT, LIST) if generalType.wrappedType.isEnum => s"if ($what.isEmpty) Nil else " +
        s"$what.split('|').map(${generalType.wrappedType.declaration.name +
          ".withName(_)"
        }).toList"
      case (TEXT, enum: EnumerationTypeDeclaration) => s"${enum.name}.withName($what)"
      // The joda DateTime is built from the java.sql value read from the column.
      case (TIME_SQL, TIME) => s"new org.joda.time.DateTime($what)"
      case (DATE_SQL, DATE) => s"new org.joda.time.DateTime($what)"
      // Blob positions start at 1, and the Long length is narrowed to Int so that the whole blob
      // is read as one byte array.
      case (BLOB, FILE) => s"$what.getBytes(1,$what.length.toInt)"
      case (_, _) => super.convertFromInternalType(internalType, what, generalType)
    }
}
