/*
 * Describes one property of a generated model. It holds size and value bounds, a wrapping kind,
 * modifier flags and visibility, and renders them as a Scala declaration string. The setters
 * mutate the trait's vars and return this.type, so calls chain, for example
 * prop.maxSize(50).privatee. Later, errors turns each bound that is set, plus the required check,
 * into ErrorModel names. declaration reads the flags and visibility to build the declaration text.
 * wrappWith and wrapAsRequest combine the current wrapping kind with a new one and pass the result
 * to wrappingType.
 */
package eu.lornelia.generator.basic

import eu.lornelia.generator.persistence.{ Operator, RequestType }
import eu.lornelia.generator.util.{ ErrorModel, ErrorType }

/**
 * Fixed key strings that are reachable without a Property instance.
 */
object Property {
  val SESSION = "session"
  val FROM = "from"
  val MAX_ROW_COUNT = "maxRowCount"
  val SORT_ORDER = "sortOrder"
  val SORT_BY = "sortColumn"
  val AUTHENTICATION_CODE = "authenticationCode"

}

trait Property extends Declaration {
  def belongsTo: Properties

  def basicName: String
  def name: String = basicName

  def nullable = wrappingType == WrappingType.OPTIONAL
  def required = wrappingType == WrappingType.REQUIRED

  /**
   * Runs once when the trait initializes, taking FILE and TEXT defaults from basicType at that
   * moment.
   */
  var minSize: Option[Long] = basicType match {
    case FILE ⇒ Some(0)
    case TEXT ⇒ Some(0)
    case _    ⇒ None
  }

  /**
   * Throws IllegalArgumentException from require when the type is not sizable, and leaves the old
   * bound unchanged.
   */
  def minSize(size: Long): this.type = {
    require(basicType.isSizable, s"${basicType.name} can doesnt have size")
    minSize = Some(size)
    this
  }

  /**
   * Only whether a bound is set matters, not its value. For example, model "user" with property
   * "email" gives USER_EMAIL_MIN_SIZE.
   */
  def minSizeError(modelName: String): Option[ErrorModel] = minSize map { m ⇒ ErrorModel(s"${modelName.toUpperCase}_${name.toUpperCase}_MIN_SIZE", ErrorType.DATA_CONSTRAINT) }

  var maxSize: Option[Long] = basicType match {
    case FILE ⇒ Some(Sizes.TINY_MAX - 1)
    case TEXT ⇒ Some(1024)
    case _    ⇒ None
  }

  def maxSize(size: Long): this.type = {
    require(basicType.isSizable, s"${basicType.name} can doesnt have size")
    maxSize = Some(size)
    this
  }

  def maxSizeError(modelName: String): Option[ErrorModel] = maxSize map { m ⇒ ErrorModel(s"${modelName.toUpperCase}_${name.toUpperCase}_MAX_SIZE", ErrorType.DATA_CONSTRAINT) }

  /**
   * Typed Any, so nothing checks that the bound matches the property's type.
   */
  var minVal: Option[Any] = None

  def minVal(value: Any): this.type = {
    require(basicType.isComparable, s"${basicType.name} can't be compared")
    minVal = Some(value)
    this
  }

  def minValError(modelName: String): Option[ErrorModel] = minVal map { m ⇒ ErrorModel(s"${modelName.toUpperCase}_${name.toUpperCase}_MIN", ErrorType.DATA_CONSTRAINT) }

  var maxVal: Option[Any] = None

  def maxVal(value: Any): this.type = {
    require(basicType.isComparable, s"${basicType.name} can't be compared")
    maxVal = Some(value)
    this
  }

  def maxValError(modelName: String): Option[ErrorModel] = maxVal map { m ⇒ ErrorModel(s"${modelName.toUpperCase}_${name.toUpperCase}_MAX", ErrorType.DATA_CONSTRAINT) }

  /**
   * Needs both conditions: a required property whose basic type cannot be null gets no error.
   */
  def requiredError(modelName: String): Option[ErrorModel] =
    if (required && basicType.isNullable)
      Some(ErrorModel(s"${modelName.toUpperCase}_${name.toUpperCase}_IS_REQUIRED", ErrorType.BAD_REQUEST))
    else None

  /**
   * Order is min size, max size, min, max, then required. Unset bounds are dropped, so a plain
   * non-sizable property gives an empty list.
   */
  def errors(modelName: String): List[ErrorModel] = {
    val minSizeErr = minSizeError(modelName)
    val maxSizeErr = maxSizeError(modelName)
    val minValErr = minValError(modelName)
    val maxValErr = maxValError(modelName)
    val requiredErr = requiredError(modelName)

    List(minSizeErr, maxSizeErr, minValErr, maxValErr, requiredErr).flatten
  }

  private var _implicit = false

  def isImplicit = _implicit
  /**
   * Each flag setter only turns its flag on. Nothing here turns it off again.
   */
  def implictt: this.type = {
    _implicit = true
    this
  }

  private var _variable = false

  def isVariable = _variable
  def variable: this.type = {
    _variable = true
    this
  }

  /**
   * Defaults to public, which declaration renders with no modifier. Calling protectedd and then
   * privatee leaves the property private.
   */
  private var _visible = Visible.PUBLIC

  def isPublic = _visible == Visible.PUBLIC
  def isProtected = _visible == Visible.PROTECTED
  def protectedd: this.type = {
    _visible = Visible.PROTECTED
    this
  }

  def isPrivate = _visible == Visible.PRIVATE
  def privatee: this.type = {
    _visible = Visible.PRIVATE
    this
  }

  /**
   * Nests the new kind inside the current one. For example, OPTIONAL wrapped with MULTIPLE becomes
   * MULTIPLE_OPTIONAL, and REQUIRED adds nothing. Only the three basic current kinds are matched,
   * so an already compound kind raises MatchError.
   */
  def wrappWith(wrapWith: WrappingType.WrappingType): this.type = {
    import WrappingType._
    wrappingType((wrappingType, wrapWith) match {
      case (REQUIRED, REQUIRED) ⇒ REQUIRED
      case (REQUIRED, OPTIONAL) ⇒ OPTIONAL
      case (REQUIRED, MULTIPLE) ⇒ MULTIPLE

      case (OPTIONAL, REQUIRED) ⇒ OPTIONAL
      case (OPTIONAL, OPTIONAL) ⇒ OPTIONAL_OPTIONAL
      case (OPTIONAL, MULTIPLE) ⇒ MULTIPLE_OPTIONAL

      case (MULTIPLE, REQUIRED) ⇒ MULTIPLE
      case (MULTIPLE, OPTIONAL) ⇒ OPTIONAL_MULTIPLE
      case (MULTIPLE, MULTIPLE) ⇒ MULTIPLE_MULTIPLE
    })
  }

  /**
   * MANDATORY forces required, OPTIONAL_REQUEST adds an optional layer, and SAME keeps the current
   * kind. EQUALS and LIKE add nothing, while IN adds a multiple layer. For example, MULTIPLE with
   * OPTIONAL_REQUEST and IN gives OPTIONAL_MULTIPLE_MULTIPLE.
   */
  def wrapAsRequest(request: RequestType.RequestType, operator: Operator.Operator = Operator.EQUALS): this.type = {

    import WrappingType._
    import eu.lornelia.generator.persistence.RequestType._
    wrappingType((wrappingType, request, operator) match {
      case (REQUIRED, MANDATORY, Operator.EQUALS)         ⇒ REQUIRED
      case (REQUIRED, MANDATORY, Operator.LIKE)           ⇒ REQUIRED
      case (REQUIRED, MANDATORY, Operator.IN)             ⇒ MULTIPLE
      case (REQUIRED, OPTIONAL_REQUEST, Operator.EQUALS)  ⇒ OPTIONAL
      case (REQUIRED, OPTIONAL_REQUEST, Operator.LIKE)    ⇒ OPTIONAL
      case (REQUIRED, OPTIONAL_REQUEST, Operator.IN)      ⇒ OPTIONAL_MULTIPLE
      case (REQUIRED, SAME, Operator.EQUALS)              ⇒ REQUIRED
      case (REQUIRED, SAME, Operator.LIKE)                ⇒ REQUIRED
      case (REQUIRED, SAME, Operator.IN)                  ⇒ MULTIPLE

      case (OPTIONAL, MANDATORY, Operator.EQUALS)         ⇒ REQUIRED
      case (OPTIONAL, MANDATORY, Operator.LIKE)           ⇒ REQUIRED
      case (OPTIONAL, MANDATORY, Operator.IN)             ⇒ MULTIPLE
      case (OPTIONAL, OPTIONAL_REQUEST, Operator.EQUALS)  ⇒ OPTIONAL_OPTIONAL
      case (OPTIONAL, OPTIONAL_REQUEST, Operator.LIKE)    ⇒ OPTIONAL_OPTIONAL
      case (OPTIONAL, OPTIONAL_REQUEST, Operator.IN)      ⇒ OPTIONAL_MULTIPLE
      case (OPTIONAL, SAME, Operator.EQUALS)              ⇒ OPTIONAL
      case (OPTIONAL, SAME, Operator.LIKE)                ⇒ OPTIONAL
      case (OPTIONAL, SAME, Operator.IN)                  ⇒ OPTIONAL_MULTIPLE

      case (MULTIPLE, MANDATORY, Operator.EQUALS)         ⇒ MULTIPLE
      case (MULTIPLE, MANDATORY, Operator.LIKE)           ⇒ MULTIPLE
      case (MULTIPLE, MANDATORY, Operator.IN)             ⇒ MULTIPLE_MULTIPLE
      case (MULTIPLE, OPTIONAL_REQUEST, Operator.EQUALS)  ⇒ OPTIONAL_MULTIPLE
      case (MULTIPLE, OPTIONAL_REQUEST, Operator.LIKE)    ⇒ OPTIONAL_MULTIPLE
      case (MULTIPLE, OPTIONAL_REQUEST, Operator.IN)      ⇒ OPTIONAL_MULTIPLE_MULTIPLE
      case (MULTIPLE, SAME, Operator.EQUALS)              ⇒ MULTIPLE
      case (MULTIPLE, SAME, Operator.LIKE)                ⇒ MULTIPLE
      case (MULTIPLE, SAME, Operator.IN)                  ⇒ MULTIPLE_MULTIPLE
    })
  }

  def declaration: String = declaration(true)

  /**
   * Order is visibility, implicit, then val or var. A private implicit variable "id" renders as
   * "private implicit var id: <type>". With withPrefix false, val and var are left out.
   */
  def declaration(withPrefix: Boolean): String = {
    val implicity = if (isImplicit) "implicit " else ""
    val visibility = if (isPrivate) "private " else if (isProtected) "protected " else ""
    val propertyType = if (withPrefix) { if (isVariable) "var " else "val " } else ""

    s"${visibility}${implicity}${propertyType}$name: ${dataType.asType(genericParameters = basicTypeGenericsParams)}"
  }

  /**
   * Defaults to no value.
   */
  def value: Option[String] = None
}
