package eu.lornelia.generator

import eu.lornelia.generator.service.{Error, ErrorType}

/**
  * Represents a property which is part of [[Properties]] sequence
  * [[Property]] is always a part of some [[Properties]]
  */
trait Property extends Declaration with HaveType {
  /**
    * name of this property
    */
  def basicName: String

  /**
    * Name can be basic name or overriden by subclasses
    *
    * @return basic name by default
    */
  def name: String = basicName

  /**
    * Value of this property, if any.
    */
  def value: Option[String] = None

  /**
    * [[Properties]] this property is part of
    */
  def belongsTo: Properties

  /**
    * Declarations this property depends on
    */
  def dependsOn: List[TypeDeclaration] = typee.dependsOn

  /**
    * Default value for property
    */
  var default: Option[Value] = None

  /**
    * Method to define default values for property
    *
    * @param value default value
    * @return this property definition
    */
  def default(value: Value): this.type = {
    // Returning this.type keeps the subclass type, so chained calls such as
    // default(...).minSize(...) still compile.
    default = Some(value)
    this
  }

  /**
    * @return whether the property is nullable
    */
  // Property is nullable if it's type is optional
  def nullable: Boolean = typee.isOptional

  /**
    * @return whether property is required
    */
  // Property is required if it's not optional and it's not a list
  def required: Boolean = !typee.isOptional && !typee.isList

  /**
    * Minimal possible size for this property
    *
    * Can be used only if [[Type]] is size-able (string, list..)
    */
  var minSize: Option[Long] = None

  /**
    * Method to define minimal size for properties of [[Type]] that is size-able
    *
    * @param size minimal size of property
    * @return updated property
    */
  def minSize(size: Long): this.type = {
    // require throws IllegalArgumentException before assigning, so a failed call leaves the
    // previous minSize unchanged. Only the first base type's declaration is checked.
    require(typee.firstBaseType.declaration.isSizable, s"${typee.firstBaseType.declaration.name} can doesnt have size")
    this.minSize = Some(size)
    this
  }

  /**
    * A [[Error]] that will be returned when property is smaller than minimum size, if minimum size has been defined
    *
    * @param modelName name of model this property belongs to
    * @return error that will be returned when property size is less than allowed, if min size is defined, none otherwise
    */
  def minSizeError(modelName: String): Option[Error] = {
    minSize.map { size =>
      // The code uses the possibly overridden name, not basicName. For example, model "user" and
      // name "email" give "USER_EMAIL_MIN_SIZE". The limit itself is not part of the code.
      Error(s"${modelName.toUpperCase}_${name.toUpperCase}_MIN_SIZE", ErrorType.DATA_CONSTRAINT)
    }
  }

  /**
    * Maximum possible size for this property
    *
    * Can be used only if [[Type]] is size-able (string, list..)
    */
  var maxSize: Option[Long] = None

  /**
    * Method to define maximum size for properties of [[Type]] that is size-able
    *
    * @param size maximum size of property
    * @return updated property
    */
  def maxSize(size: Long): this.type = {
    // Same check as minSize. Nothing ensures maxSize is not below minSize.
    require(typee.firstBaseType.declaration.isSizable, s"${typee.firstBaseType.declaration.name} can doesnt have size")
    this.maxSize = Some(size)
    this
  }

  def maxSizeError(modelName: String): Option[Error] = maxSize.map { size =>
    Error(s"${modelName.toUpperCase}_${name.toUpperCase}_MAX_SIZE", ErrorType.DATA_CONSTRAINT)
  }

  /**
    * Minimum possible value for this property
    *
    * Can be used only if [[Type]] is comparable
    *
    */
  var minVal: Option[Any] = None

  /**
    * Method to define minimal value for properties of [[Type]] that is comparable
    *
    * @param value minimal value
    * @return updated property
    */
  def minVal(value: Any): this.type = {
    // Only the type's comparability is checked. The value is Any and is never checked against the
    // property type.
    require(typee.firstBaseType.declaration.isComparable, s"${typee.firstBaseType.declaration.name} can't be compared")
    this.minVal = Some(value)
    this
  }

  def minValError(modelName: String): Option[Error] = minVal.map { min =>
    Error(s"${modelName.toUpperCase}_${name.toUpperCase}_MIN", ErrorType.DATA_CONSTRAINT)
  }

  /**
    * Maximum possible value for this property
    *
    * Can be used only if [[Type]] is comparable
    */
  var maxVal: Option[Any] = None

  /**
    * Method to define maximal value for properties of [[Type]] that is comparable
    *
    * @param value maximal value
    * @return updated property
    */
  def maxVal(value: Any): this.type = {
    require(typee.firstBaseType.declaration.isComparable, s"${typee.firstBaseType.declaration.name} can't be compared")
    this.maxVal = Some(value)
    this
  }

  def maxValError(modelName: String): Option[Error] = maxVal.map { max =>
    Error(s"${modelName.toUpperCase}_${name.toUpperCase}_MAX", ErrorType.DATA_CONSTRAINT)
  }

  /**
   * Only required properties whose type declaration reports nullable get this error. It is
   * BAD_REQUEST, while the size and value errors are DATA_CONSTRAINT.
   */
  def requiredError(modelName: String): Option[Error] = if (required && typee.declaration.isNullable) {
    Some(Error(s"${modelName.toUpperCase}_${name.toUpperCase}_IS_REQUIRED", ErrorType.BAD_REQUEST))
  } else {
    None
  }

  /**
    * A list of errors that can occur when executing validation code for this property
    *
    * @param modelName name of the model that own this property
    */
  def errors(modelName: String): List[Error] = {
    // Errors always come in this order: min size, max size, min value, max value, required. Unset
    // constraints yield None and are dropped by flatten, so a property with no constraints returns
    // an empty list.
    List(
      minSizeError(modelName),
      maxSizeError(modelName),
      minValError(modelName),
      maxValError(modelName),
      requiredError(modelName)
    ).flatten
  }

  private var _implicit: Boolean = false

  /**
    * Shortcut method for use to define property as implicit
    *
    * @return property as implicit
    */
  def implictt: this.type = {
    _implicit = true
    this
  }

  /**
    * Is this property implicit
    */
  def isImplicit = _implicit

  private var _variable: Boolean = false

  /**
    * Shortcut method to define property as variable
    */
  def variable: this.type = {
    _variable = true
    this
  }

  /**
    * Is this property variable
    */
  def isVariable: Boolean = _variable

  /**
   * Public is the default and adds no modifier to the declaration. Only one visibility can be set
   * at a time, so the last of protectedd or privatee wins.
   */
  private var _visible: Visibility.Visibility = Visibility.PUBLIC

  /**
    * Property is public
    *
    * @return whether this property is public
    */
  def isPublic: Boolean = _visible == Visibility.PUBLIC

  /**
    * property is protected
    *
    * @return whether this property is protected
    */
  def isProtected: Boolean = _visible == Visibility.PROTECTED

  /**
    * Make this property protected
    *
    * @return this property
    */
  def protectedd: this.type = {
    _visible = Visibility.PROTECTED
    this
  }

  /**
    * Property is private
    *
    * @return whether this property is private
    */
  def isPrivate: Boolean = _visible == Visibility.PRIVATE

  /**
    * Make this property private
    *
    * @return this property
    */
  def privatee: this.type = {
    _visible = Visibility.PRIVATE
    this
  }

  /**
    *
    * @return declaration for this property
    */
  override def declaration: String = declaration(true)

  /**
    * Property declaration
    *
    * @param withPrefix should variable or constant prefix be added
    * @return declaration for this property
    */
  def declaration(withPrefix: Boolean): String = {
    val implicity = if (isImplicit) "implicit " else ""
    val visibility = if (isPrivate) "private " else if (isProtected) "protected " else ""
    // With withPrefix false, neither "val " nor "var " is emitted, leaving only modifiers, name
    // and type.
    val propertyType = withPrefix match {
      case false => ""
      case true  => if (isVariable) "var " else "val "
    }

    // The parts go in this order: visibility, implicit, prefix. For example, a private implicit
    // variable "x" gives "private implicit var x: " followed by the generated type.
    s"$visibility$implicity$propertyType$name: ${typee.generate}"
  }
}

object Property {
  val SLICK_SESSION = "slickSession"
  val CASSANDRA_SESSION = "cassandraSession"
  val FROM = "from"
  val MAX_ROW_COUNT = "maxRowCount"
  val SORT_ORDER = "sortOrder"
  val SORT_BY = "sortColumn"
  val AUTHENTICATION_CODE = "authenticationCode"
  val SESSION_USER = "_sessionUser"
}
