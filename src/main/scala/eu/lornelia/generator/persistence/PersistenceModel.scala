/*
 * Describes database tables so that data access code can be generated from them. A
 * PersistenceLayer creates PersistenceModel tables, and their typed builders add
 * PersistenceProperty columns, unique constraints, indices and security columns. A Query is built
 * over a table from request, response and sort properties, plus joins along reference columns. The
 * query's shape decides the generated method names and whether it yields at most one row. Each Dao
 * is created lazily, once per model, and its constructor turns the model's columns, uniques and
 * indices into DaoMethod objects. Each method's value passes the method to the Slick generator for
 * SQL models or to the Cassandra generator for NOSQL models.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator._
import eu.lornelia.generator.persistence.noSql.{ CASSANDRA_SESSION, CassandraGenerator }
import eu.lornelia.generator.persistence.sql.{ SLICK_SESSION, SlickGenerator }
import eu.lornelia.generator.service.{ Error, ErrorType }

import scala.collection.mutable.ListBuffer

/**
 * Selects which code generator the DAO methods use: SQL goes to Slick and NOSQL goes to Cassandra.
 */
object PersistenceType extends Enumeration {
  val SQL: PersistenceType.Value = Value
  val NOSQL: PersistenceType.Value = Value
}

case class PersistenceModel(persistence: PersistenceLayer, override val name: String, modelType: PersistenceType.Value)
  extends SimpleClass(name, Some(persistence.packagee)) {

  /**
   * Plural table name made by appending "s", e.g. model "user" gives "users".
   */
  val tableName: String = s"${name}s"
  private val _uniques = ListBuffer[Unique]()
  private val _indices = ListBuffer[Index]()

  /**
   * Every model gets this error, e.g. "USER_DOESNT_EXIST" for model "user"; errors lists it after
   * the column errors.
   */
  val doesntExistError = Error(s"${name.toUpperCase}_DOESNT_EXIST", ErrorType.DATA_CONSTRAINT)

  /**
   * These slots start empty and are filled only by secured, roleSecured and the two sign-in
   * methods, whose require checks stop each slot from being set twice.
   */
  var authenticationCode: Option[PersistenceProperty] = None
  var accessRole: Option[PersistenceProperty] = None
  var userName: Option[PersistenceProperty] = None
  var emailAddress: Option[PersistenceProperty] = None
  var password: Option[PersistenceProperty] = None

  /**
   * Lazy so the Dao is built on first access; the Dao constructor reads properties, uniques and
   * indices at that moment, so columns and constraints added afterwards get no generated find
   * methods.
   */
  lazy val dao = persistence.dao(this)

  /**
   * Keeps only the entries of the inherited property list that are PersistenceProperty columns,
   * dropping any other Property kinds.
   */
  override def properties: List[PersistenceProperty] = super.properties.collect { case column: PersistenceProperty => column }

  def idColumns: List[PersistenceProperty] = properties.filter(_.isPrimaryKey)

  def referenceColumns: List[PersistenceProperty] = properties.filter(_.reference.isDefined)

  def primaryKeys = properties.filter(_.isPrimaryKey)

  /**
   * Each typed builder below creates a column owned by this model, registers it through add and
   * returns it, so calls like primaryKey or unique can be chained.
   */
  override def text(basicName: String): PersistenceProperty = add(PersistenceProperty (this, basicName, TEXT))

  override def boolean(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, BOOLEAN))

  override def int(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, INT))

  override def long(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, LONG))

  override def double(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, DOUBLE))

  override def time(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, TIME))

  override def date(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, DATE))

  override def enum(basicName: String, basicType: EnumerationTypeDeclaration): PersistenceProperty = add(PersistenceProperty(this, basicName, basicType))

  override def uuid(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, UUID))

  override def file(basicName: String): PersistenceProperty = add(PersistenceProperty(this, basicName, FILE))

  /**
   * Columns must come from the typed builders or from reference, so the generic untyped builder is
   * rejected.
   */
  override def property(basicName: String, typee: Type): PersistenceProperty = throw new UnsupportedOperationException

  /**
   * The new column copies the referenced column's basic type and records the link, so its name
   * becomes basicName plus the capitalised target name, e.g. reference("owner", id) is named
   * "ownerId".
   */
  def reference(basicName: String, column: PersistenceProperty): PersistenceProperty = {
    val newColumn = PersistenceProperty(this, basicName, column.basicType)
    newColumn.referenceTo(column)
    add(newColumn)
  }

  /**
   * The primary-key constraint is always the first element and is rebuilt from the current key
   * columns on each call; constraints from addUnique follow in insertion order.
   */
  def uniques: List[Unique] = {
    uniqueFromColumns(primaryKeys) :: _uniques.toList
  }

  /**
   * Also called by PersistenceProperty.unique with a single column; each call appends a new
   * constraint, and duplicates are not checked.
   */
  def addUnique(columns: List[PersistenceProperty]): Unique = {
    val unique = uniqueFromColumns(columns)

    _uniques += unique
    unique
  }

  private def uniqueFromColumns(columns: List[PersistenceProperty]) = {
    // The error code joins the upper-cased model and column names, e.g. model "user" with columns
    // email and tenant gives "USER_EMAIL_TENANT_IS_NOT_UNIQUE".
    val error = Error(s"${name.toUpperCase}_${columns.map(_.name.toUpperCase()).mkString("_")}_IS_NOT_UNIQUE", ErrorType.DATA_CONSTRAINT)
    Unique(columns, error)
  }

  def indices: List[Index] = {
    // Each column flagged isIndexed becomes its own one-column Index, ahead of the explicit
    // multi-column indices from addIndex.
    val indexedColumns = this.properties
      .filter(_.isIndexed)
      .map(property => Index(List(property)))
    indexedColumns ++ _indices.toList
  }

  def addIndex(properties: List[PersistenceProperty]): Index = {
    val index = Index(properties)
    _indices += index
    index
  }

  /**
   * Each call returns a fresh empty Query on this table, so separate callers never share request
   * properties or joins.
   */
  def query: Query = new Query(this)

  /**
   * Error order: per-column errors, then the doesn't-exist error, then one error per unique
   * constraint, including the primary-key one.
   */
  def errors: List[Error] = properties.map(_.errors(name)).flatten ::: List(doesntExistError) ::: uniques.map(_.error)

  def secured: PersistenceProperty = {
    // The security slot belongs to the project, so only one model per project can be secured; a
    // second call fails here, before any column is added.
    require(persistence.project.security.isEmpty, "Security is already defined")
    persistence.project.security = Some(Security(this))

    require(authenticationCode.isEmpty, "Authentication code is already defined")
    // Adds an optional text column "authenticationCode"; unique also registers a one-column
    // constraint and its error on this model.
    authenticationCode = Some(text("authenticationCode").optional.unique)
    authenticationCode.get
  }

  def roleSecured(roleEnum: EnumerationTypeDeclaration) = {
    // Goes through secured first, so role security carries the same once-per-project rule and also
    // adds the authentication column.
    secured

    require(accessRole.isEmpty, "Role security is already defined")
    accessRole = Some(enum("role", roleEnum))
    (authenticationCode.get, accessRole.get)
  }

  def signInWithUserName = {
    // Requires secured or roleSecured to have run first on some model of the project; otherwise
    // require throws IllegalArgumentException.
    require(persistence.project.security.isDefined, "Security is not configured jet")

    require(userName.isEmpty)
    userName = Some(text("userName").unique)
    require(password.isEmpty)
    password = Some(text("password"))

    (userName.get, password.get)
  }

  def signInWithEmail = {
    require(persistence.project.security.isDefined, "Security is not configured jet")

    require(userName.isEmpty && emailAddress.isEmpty)
    // One unique "email" column fills both the userName and the emailAddress slot, so later checks
    // on either slot see it as set.
    userName = Some(text("email").unique)
    emailAddress = userName
    require(password.isEmpty)
    password = Some(text("password"))

    (userName.get, password.get)
  }
}

/**
 * Pairs the columns of a unique constraint with the data-constraint error reported when it is
 * violated.
 */
case class Unique(properties: List[PersistenceProperty], error: Error)

case class Index(properties: List[PersistenceProperty])

/**
 * Persistence column; identity uses case-class equality on owner model, basic name and type, which
 * list lookups such as contains and distinct rely on.
 */
case class PersistenceProperty(belongsTo: PersistenceModel, basicName: String, basicType: TypeDeclaration)
  extends Property {

  override var typee: eu.lornelia.generator.Type = Type(basicType)

  // Runs in the constructor, so every TEXT column starts with sizes 0 to 1024 and every FILE
  // column with 0 to Sizes.TINY_MAX - 1, before any builder call can change them.
  basicType match {
    case TEXT => minSize(0); maxSize(1024)
    case FILE => minSize(0); maxSize(Sizes.TINY_MAX - 1)
    case _ =>
  }

  var isPrimaryKey = false
  var isIndexed = false

  var reference: Option[PersistenceProperty] = None

  /**
   * Returns this instead of the constraint, so the call can sit in a chain like
   * text("x").optional.unique.
   */
  def unique: this.type = {
    belongsTo.addUnique(List(this))
    this
  }

  /**
   * Resolved on every call, so a referencing column's name follows its target, e.g. "owner"
   * referencing "id" reads "ownerId".
   */
  override def name: String = if (reference.isDefined) basicName + reference.get.name.capitalize else basicName

  def primaryKey: PersistenceProperty.this.type = {
    isPrimaryKey = true
    this
  }

  def indexed: PersistenceProperty.this.type = {
    isIndexed = true
    this
  }

  /**
   * Package-protected because the link must be set by PersistenceModel.reference, which also
   * copies the target type.
   */
  protected[persistence] def referenceTo(property: PersistenceProperty): this.type = {
    reference = Some(property)
    this
  }
}

/**
 * Value set for the sort-order parameter that sortable find methods add.
 */
object SortOrder extends EnumerationTypeDeclaration("SortOrder", None) {
  value("ASC")
  value("DESC")
}

/**
 * Builds a query over one table; the typed property builders all throw, so the only properties a
 * query holds are the request, response and sort properties added by the methods below.
 */
class Query(val table: PersistenceModel) extends Properties {

  override def text(basicName: String): Property = throw new IllegalStateException()

  override def boolean(basicName: String): Property = throw new IllegalStateException()

  override def int(basicName: String): Property = throw new IllegalStateException()

  override def long(basicName: String): Property = throw new IllegalStateException()

  override def double(basicName: String): Property = throw new IllegalStateException()

  override def time(basicName: String): Property = throw new IllegalStateException()

  override def date(basicName: String): Property = throw new IllegalStateException()

  override def enum(basicName: String, basicType: EnumerationTypeDeclaration): Property = throw new IllegalStateException()

  override def uuid(basicName: String): Property = throw new IllegalStateException()

  override def file(basicName: String): Property = throw new IllegalStateException()

  override def property(basicName: String, typee: Type): Property = throw new IllegalStateException()

  override def propertyAs(basicName: String, otherProperty: Property): Property = throw new IllegalStateException()

  /**
   * Replaced with a longer list by addJoin rather than mutated, in join order; getJoin and
   * getQueryWithPath search it by join column.
   */
  var joins = List[Join]()

  // Request
  def requestProperties: List[RequestQueryProperty] = properties.collect { case requestProperty: RequestQueryProperty => requestProperty }

  /**
   * Collects request properties depth-first, this query's own first and then each joined query's
   * in join order; DAO methods turn these into parameters.
   */
  def allRequestProperties: List[RequestQueryProperty] = requestProperties ::: joins.flatMap(_.query.allRequestProperties)

  /**
   * Every public builder passes RequestType.SAME; the operator decides whether the property
   * becomes multiple (IN) and the request type whether it becomes optional.
   */
  private def request(propertyName: String, mappedTo: PersistenceProperty, requestType: RequestType.RequestType = RequestType.SAME, operator: Operator.Operator = Operator.EQUALS): this.type = {
    add(RequestQueryProperty(this, propertyName, mappedTo, requestType, operator))
    this
  }

  def equals(propertyName: String, mappedTo: PersistenceProperty): this.type = request(propertyName, mappedTo, RequestType.SAME, Operator.EQUALS)

  def like(propertyName: String, mappedTo: PersistenceProperty): this.type = request(propertyName, mappedTo, RequestType.SAME, Operator.LIKE)

  def in(propertyName: String, mappedTo: PersistenceProperty): this.type = request(propertyName, mappedTo, RequestType.SAME, Operator.IN)

  def optionalEquals(propertyName: String, mappedTo: PersistenceProperty): this.type = request(propertyName, mappedTo, RequestType.OPTIONAL_REQUEST, Operator.EQUALS)

  def optionalLike(propertyName: String, mappedTo: PersistenceProperty): this.type = request(propertyName, mappedTo, RequestType.OPTIONAL_REQUEST, Operator.LIKE)

  def optionalIn(propertyName: String, mappedTo: PersistenceProperty): this.type = request(propertyName, mappedTo, RequestType.OPTIONAL_REQUEST, Operator.IN)

  // Response
  def responseProperties: List[ResponseQueryProperty] = properties.collect { case responseProperty: ResponseQueryProperty => responseProperty }

  def allResponseProperties(parentOptional: Boolean): List[(ResponseQueryProperty, Boolean)] = {
    // The optional flag is passed down: once a left join appears, every response property beneath
    // it is marked optional, even under inner joins.
    responseProperties.map((_, parentOptional)) ::: joins.flatMap(join => {
      val optionalJoin = parentOptional || join.optionalJoin
      join.query.allResponseProperties(optionalJoin)
    })
  }

  def response(propertyName: String, mappedTo: PersistenceProperty): this.type = {
    add(ResponseQueryProperty(this, propertyName, mappedTo))
    this
  }

  def sortableResponse(propertyName: String, mappedTo: PersistenceProperty): this.type = {
    // Registers the same name twice, once as a sort key and once as a returned field.
    sort(propertyName, mappedTo)
    response(propertyName, mappedTo)
  }

  // Sort
  def sortProperties: List[SortQueryProperty] = properties.collect { case sortProperty: SortQueryProperty => sortProperty }

  def allSortProperties: List[SortQueryProperty] = sortProperties ::: joins.flatMap(_.query.allSortProperties)

  def sort(propertyName: String, mappedTo: PersistenceProperty): this.type = {
    add(SortQueryProperty(this, propertyName, mappedTo))
    this
  }

  // Join
  def allJoins(parentOptional: Boolean): List[(Join, Boolean)] = {
    // Pairs each join with its effective optionality, depth-first; e.g. A leftJoin B, B join C
    // yields (B, true) and then (C, true).
    joins.flatMap(join => {
      val optionalJoin = parentOptional || join.optionalJoin
      (join, optionalJoin) :: join.query.allJoins(optionalJoin)
    })
  }

  /**
   * Lists the joined tables depth-first, without this query's own table; the same table can appear
   * more than once.
   */
  def allJoinTables: List[PersistenceModel] = {
    joins.flatMap(join => {
      join.query.table :: join.query.allJoinTables
    })
  }

  def join(joinProperty: PersistenceProperty, newQuery: Query): this.type = join(JoinType.INNER, joinProperty, newQuery)

  def leftJoin(joinProperty: PersistenceProperty, newQuery: Query): this.type = join(JoinType.LEFT, joinProperty, newQuery)

  private def join(joinType: JoinType.JoinType, joinProperty: PersistenceProperty, newQuery: Query): this.type = {
    addJoin(Join(this, joinProperty, newQuery, joinType))
  }

  /**
   * Follows a path of join columns, reusing a join already made on the same column and creating
   * inner or chosen-type joins for the rest; an empty path returns this query.
   */
  def getJoin(joinProperties: List[PersistenceProperty], joinType: JoinType.Value = JoinType.INNER): Query = {
    joinProperties match {
      case joinProperty :: tail =>
        this.joins.find(join => join.joinProperty == joinProperty) match {
          case Some(join) => join.query.getJoin(tail, joinType)
          case None =>
            // If the column is a foreign key of this table, the join goes to the table it
            // references; otherwise the column belongs to another table that points here, and the
            // join goes to that table.
            val newQuery = if (this.table.referenceColumns.contains(joinProperty)) joinProperty.reference.get.belongsTo.query else joinProperty.belongsTo.query
            val newJoin = Join(this, joinProperty, newQuery, joinType)
            addJoin(newJoin)
            newQuery.getJoin(tail, joinType)
        }
      case List() => this
    }
  }

  protected def addJoin(newJoin: Join): this.type = {
    this.joins = this.joins :+ newJoin
    this
  }

  //Other
  def isSingleResultRequest: Boolean = {
    // At least one requested column must pin a unique constraint; a query without request
    // properties is never single-result.
    val isSingleByProperties = requestProperties.map(isUniqueColumn).exists(isUnique => isUnique)
    // Each join must keep one row: either a direct foreign-key join, which reaches at most one
    // parent row, or a joined query that is itself single-result.
    val isSingleByJoins = joins.isEmpty || joins.forall(join => join.query.isSingleResultRequest || join.directJoin)

    isSingleByProperties && isSingleByJoins
  }

  def isUniqueColumn(property: RequestQueryProperty): Boolean = {
    // Only exact matches of one value count: LIKE and IN can hit many rows, and an OPTIONAL_REQUEST
    // may be absent at runtime.
    if (property.operator != Operator.EQUALS) {
      return false
    }

    // Rejects OPTIONAL_REQUEST, because the value may be absent at runtime.
    if (property.request != RequestType.MANDATORY && property.request != RequestType.SAME) {
      return false
    }

    // A unique constraint proves a single row only when all of its columns are requested, each by
    // one value. For example, a unique on (a, b) with only a requested does not count.
    val uniqueConstraintsWithPropertyColumn = this.table.uniques.filter(_.properties.contains(property.mappedTo))
    val requestColumns = this.requestProperties.filter(_.operator == Operator.EQUALS).map(_.mappedTo)
    uniqueConstraintsWithPropertyColumn.filter(_.properties.forall(requestColumns.contains)).nonEmpty
  }

  /**
   * Walks the existing joins only and creates nothing; if a path step has no matching join, head
   * throws NoSuchElementException.
   */
  def getQueryWithPath(queryPath: List[PersistenceProperty]): Query = {
    queryPath match {
      case head :: tail => this.joins.filter(_.joinProperty.equals(head)).head.query.getQueryWithPath(tail)
      case List() => this
    }
  }

  /**
   * Creates or reuses the inner-join path and adds a request on the session user there, so the
   * generated method filters rows by the signed-in user; it returns the outer query, not the
   * joined one.
   */
  def secure(joinProperties: List[PersistenceProperty], mappedTo: PersistenceProperty): Query.this.type = {
    val query = getJoin(joinProperties, JoinType.INNER)
    query.request(Property.SESSION_USER, mappedTo)
    this
  }

  /**
   * Builds the method-name suffix, e.g. a request on email plus a direct join on "owner" whose
   * query requests id gives "ByEmailWithOwnerById"; the path prefix carries down so that nested
   * joins name their whole route.
   */
  def name(path: Option[String]): String = {
    val queryPrefix = if (requestProperties.isEmpty) "" else "By"
    val requests = requestProperties.map(_.name.capitalize).mkString
    val withJoins = if (joins.nonEmpty) "With" else ""
    val join = joins.map(join => {
      // A direct join is named after its foreign-key column, and a reverse join after the
      // lowercase name of the table that points here.
      val innerPath = path.getOrElse("") + (if (join.directJoin) join.joinProperty.basicName.capitalize else join.joinProperty.belongsTo.name)
      innerPath + join.query.name(Some(innerPath))
    }).mkString(withJoins, "With", "")

    queryPrefix + requests + join
  }
}

object JoinType extends Enumeration {
  type JoinType = Value
  val INNER, LEFT, RIGHT, OUTER = Value
}

/**
 * One edge of a query tree: the parent query, the column joined on, the query of the joined table
 * and the join type.
 */
case class Join(parent: Query, joinProperty: PersistenceProperty, query: Query, joinType: JoinType.JoinType) {

  /**
   * True when the join column is a foreign key of the parent table, so each parent row matches at
   * most one joined row.
   */
  val directJoin: Boolean = parent.table.referenceColumns.contains(joinProperty)

  /**
   * Only LEFT counts as optional; RIGHT and OUTER do not make the joined values optional here.
   */
  def optionalJoin: Boolean = joinType == JoinType.LEFT
}

trait QueryProperty extends Property {
  def belongsTo: Query

  def mappedTo: PersistenceProperty

  /**
   * Copies the column's type when the property is created, so a later reassignment of the column's
   * typee is not seen here.
   */
  var typee = mappedTo.typee
}

case class RequestQueryProperty(belongsTo: Query, basicName: String, mappedTo: PersistenceProperty, request: RequestType.RequestType, operator: Operator.Operator) extends QueryProperty {
  // Constructor-time adjustments: a MANDATORY request on an optional column is unwrapped, IN makes
  // the parameter multiple, and OPTIONAL_REQUEST makes it optional.
  if (request == RequestType.MANDATORY && typee.isOptional) unwrapp
  if (operator == Operator.IN) multiple
  if (request == RequestType.OPTIONAL_REQUEST) optional
}

case class ResponseQueryProperty(belongsTo: Query, basicName: String, mappedTo: PersistenceProperty) extends QueryProperty

case class SortQueryProperty(belongsTo: Query, basicName: String, mappedTo: PersistenceProperty) extends QueryProperty

trait DaoMethod extends Method {
  def dao: Dao

  // Runs in each subclass constructor and reads dao.sessionType, so every DAO method gets an
  // implicit session parameter of the store's session type as its first property.
  property("session", dao.sessionType.typee()).implictt
}

class DaoSaveMethod(val dao: Dao) extends DaoMethod {

  property("entity", dao.model.typee())

  override def name = "save"

  override var typee: Type = UNIT.typee()

  /**
   * Dispatches on the model's store type; the generator receives this method object and produces
   * its body text.
   */
  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodSaveImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodSaveImplementation(this))
  }
}

class DaoSaveAllMethod(val dao: Dao) extends DaoMethod {

  property("entities", LIST.typee(dao.model.typee()))

  override def name = "save"

  override var typee: Type = UNIT.typee()

  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodSaveAllImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodSaveAllImplementation(this))
  }
}

class DaoUpdateMethod(val dao: Dao) extends DaoMethod {

  property("entity", dao.model.typee())

  override def name = "update"

  override var typee: Type = UNIT.typee()

  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodUpdateImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodUpdateImplementation(this))
  }
}

case class DaoGetMethod(dao: Dao, query: Query) extends DaoMethod {

  // A get must return exactly one row, so construction fails with the DAO name as its message
  // unless the query is single-result.
  require(query.isSingleResultRequest, dao.name)

  // Every request property of the whole join tree becomes a method parameter, named after the
  // request property.
  query.allRequestProperties.foreach(requestProperty =>  propertyAs(requestProperty.name, requestProperty))

  val name: String = "get" + query.name(None)

  // Folds several types into nested tuples: ((A, B), C)
  private def returnType(types: List[Type]): Type = types match {
    case head :: List() => head
    case _ => TUPPLE.typee(returnType(types.dropRight(1)), types.last)
  }

  /**
   * The row type is the table type followed by one type per join in allJoins order, with joins
   * under a left join wrapped in OPTION; one table gives just its type.
   */
  var typee: Type = {
    val tableType = query.table.typee()
    val types = tableType :: query.allJoins(false).map { case (join, optional) =>
      optional match {
        case true => OPTION.typee(join.query.table.typee())
        case false => join.query.table.typee()
      }
    }
    returnType(types)
  }

  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodGetImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodGetImplementation(this))
  }
}

case class DaoDeleteMethod(dao: Dao, query: Query) extends DaoMethod {

  // A delete also needs a single-result query; unlike get, the failure carries no message.
  require(query.isSingleResultRequest)

  query.allRequestProperties.foreach(requestProperty =>  propertyAs(requestProperty.name, requestProperty))

  /**
   * For the primary-key query the DAO builds, this gives "deleteById" when the key column is "id".
   */
  val name: String = "delete" + query.name(None)

  var typee: Type = BOOLEAN.typee()

  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodDeleteImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodDeleteImplementation(this))
  }
}

case class DaoFindMethod(dao: Dao, query: Query, pageable: Boolean = false, sortEnum: Option[EnumerationTypeDeclaration] = None) extends DaoMethod {

  query.allRequestProperties.foreach(requestProperty =>  propertyAs(requestProperty.name, requestProperty))

  // Paging adds two int parameters, FROM and MAX_ROW_COUNT, after the request parameters.
  if (pageable) {
    int(Property.FROM)
    int(Property.MAX_ROW_COUNT)
  }

  val name: String = {
    // "findAll" is used when this query has no request properties of its own; e.g. pageable and
    // sortable with none gives "findAllPagedSortable".
    val propertiesNames = if (query.requestProperties.isEmpty) "findAll" + query.name(None) else "find" + query.name(None)
    val paged = if (pageable) "Paged" else ""
    val sortable = if (sortEnum.isDefined) "Sortable" else ""

    propertiesNames + paged + sortable
  }

  // Sorting adds a SortOrder parameter and an optional sort-by parameter typed by the given enum.
  if (sortEnum.isDefined) {
    enum(Property.SORT_ORDER, SortOrder)
    enum(Property.SORT_BY, sortEnum.get).optional
  }

  // Folds several types into nested tuples: ((A, B), C)
  private def returnType(types: List[Type]): Type = types match {
    case head :: List() => head
    case _ => TUPPLE.typee(returnType(types.dropRight(1)), types.last)
  }

  var typee: Type = {
    val tableType = query.table.typee()
    val types = tableType :: query.allJoins(false).map { case (join, optional) =>
      optional match {
        case true => OPTION.typee(join.query.table.typee())
        case false => join.query.table.typee()
      }
    }

    // A single-result query yields an optional row, e.g. a find on a unique email column; any
    // other query yields a list of rows.
    if (query.isSingleResultRequest) {
      OPTION.typee(returnType(types))
    } else {
      LIST.typee(returnType(types))
    }
  }

  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodSearchImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodSearchImplementation(this))
  }
}

case class DaoCountMethod(dao: Dao, query: Query) extends DaoMethod {

  var typee: Type = INT.typee()

  query.allRequestProperties.foreach(requestProperty => propertyAs(requestProperty.name, requestProperty))

  /**
   * Counts with no request properties are named "countAll" plus the name suffix; the type is
   * always INT, whatever the joins.
   */
  val name: String = {
    if (query.requestProperties.isEmpty) "countAll" + query.name(None) else "count" + query.name(None)
  }

  def value: Option[String] = dao.model.modelType match {
    case PersistenceType.SQL => Some(SlickGenerator.methodCountImplementation(this))
    case PersistenceType.NOSQL => Some(CassandraGenerator.methodCountImplementation(this))
  }
}

case class DaoCustomMethod(dao: Dao, name: String, basicType: TypeDeclaration) extends DaoMethod {

  /**
   * No generated body: the value is None for both store types.
   */
  val value: Option[String] = None

  var typee: Type = Type(basicType)
}

trait GenericDao extends Class

/**
 * Generated DAO class named after the model, e.g. "UserDao"; its constructor registers the
 * standard methods immediately.
 */
case class Dao(persistence: PersistenceLayer, model: PersistenceModel, genericDao: GenericDao)
  extends SimpleClass(s"${model.name}Dao",  Some(persistence.packagee)) {

  // Extends the generic DAO type parameterised by this model's type.
  parent(genericDao.typee(model.typee()))

  /**
   * Must stay above the method fields below, because each DaoMethod constructor reads sessionType
   * while the Dao is still initialising.
   */
  val sessionType: TypeDeclaration = model.modelType match {
    case PersistenceType.SQL => SLICK_SESSION
    case PersistenceType.NOSQL => CASSANDRA_SESSION
  }

  val saveMethod = new DaoSaveMethod(this)
  method(saveMethod)

  val saveAllMethod = new DaoSaveAllMethod(this)
  method(saveAllMethod)

  val updateMethod = new DaoUpdateMethod(this)
  method(updateMethod)

  /**
   * A single fresh query without requests feeds both findAll and countAll.
   */
  val allQuery = model.query
  findMethod(allQuery)
  countMethod(allQuery)

  val deleteGetQuery = model.query
  // Requests every primary-key column by equality; since uniques always include the primary-key
  // constraint, getById and deleteById pass their single-result checks whenever the model has at
  // least one key column.
  model.primaryKeys.foreach(primaryKey => deleteGetQuery.equals(primaryKey.name, primaryKey))
  val getById = getMethod(deleteGetQuery)
  val deleteById = deleteMethod(deleteGetQuery)

  /**
   * One equality find per column except FILE columns; finds on unique columns return an Option,
   * and the rest return a list.
   */
  val simpleFindMethods = model.properties.foreach(column => if (column.basicType != FILE) {
    val simpleQuery = model.query
    simpleQuery.equals(column.name, column)
    findMethod(simpleQuery)
  })

  /**
   * Only constraints with more than one column get a find method here, because single-column ones
   * are already covered by the per-column finds above.
   */
  val complexUniqueMethods = model.uniques.foreach(unique => if (unique.properties.size > 1) {
    val uniqueQuery = model.query
    unique.properties.foreach(column => uniqueQuery.equals(column.name, column))
    findMethod(uniqueQuery)
  })

  val complexFindMethods = model.indices.foreach(index => if (index.properties.size > 1) {
    val indexedQuery = model.query
    index.properties.foreach(column => indexedQuery.equals(column.name, column))
    findMethod(indexedQuery)
  })

  /**
   * Keeps only DaoMethod entries and drops duplicates by equality, so identical case-class methods
   * such as two equal finds appear once.
   */
  override def methods: List[DaoMethod] = super.methods.collect { case method: DaoMethod => method }.distinct

  /**
   * Each helper builds the method, registers it on this class and returns it, so callers can add
   * custom queries after construction.
   */
  def findMethod(query: Query, pageable: Boolean = false, sortEnum: Option[EnumerationTypeDeclaration] = None) = {
    val daoMethod = new DaoFindMethod(this, query, pageable, sortEnum)
    method(daoMethod)
    daoMethod
  }

  def countMethod(query: Query) = {
    val daoMethod = new DaoCountMethod(this, query)
    method(daoMethod)
    daoMethod
  }

  /**
   * The from argument is not used here; the method is registered with its name and return type
   * only.
   */
  def customMethod(from: PersistenceModel, name: String, basicType: TypeDeclaration) = {
    val daoMethod = new DaoCustomMethod(this, name, basicType)
    method(daoMethod)
    daoMethod
  }

  def getMethod(query: Query) = {
    val daoMethod = new DaoGetMethod(this, query)
    method(daoMethod)
    daoMethod
  }

  def deleteMethod(query: Query) = {
    val daoMethod = new DaoDeleteMethod(this, query)
    method(daoMethod)
    daoMethod
  }
}

object RequestType extends Enumeration {
  type RequestType = Value
  /**
   * Every builder in this file uses SAME or OPTIONAL_REQUEST; only MANDATORY or SAME with EQUALS
   * can prove a unique match.
   */
  val MANDATORY, SAME, OPTIONAL_REQUEST = Value
}

object Operator extends Enumeration {
  type Operator = Value
  val EQUALS, IN, LIKE = Value
}

trait PersistenceLayer extends Layer {

  /**
   * Nests under the project package, e.g. project "com.x" gives "com.x.persistence".
   */
  def packagee: String = s"${project.packagee}.persistence"

  def persistenceType: PersistenceType.Value

  private val _models = ListBuffer[PersistenceModel]()

  def models: List[PersistenceModel] = _models.toList

  def model(name: String): PersistenceModel = {
    // Every model takes the layer's persistenceType, so all DAO methods of one layer use the same
    // generator.
    val newModel = PersistenceModel(this, name, persistenceType)
    _models += newModel
    newModel
  }

  val daos = ListBuffer[Dao]()

  /**
   * Returns the cached Dao if one exists, matching models by case-class equality, and otherwise
   * builds and caches a new one.
   */
  def dao(model: PersistenceModel): Dao = daos.find(_.model == model).getOrElse {
    val newDao = Dao(this, model, genericDao)
    daos += newDao
    newDao
  }

  def genericDao: GenericDao

  def configuration: PersistenceConfiguration

  def generate()
}

trait PersistenceConfiguration
