/*
 * Generates Scala source text for persistence entity classes from an in-memory column model, and
 * defines that model. generateModelContent builds one string per PersistenceModel: a case class
 * holding each column as a private var, with getters, validating setters and reference accessors,
 * plus two auxiliary constructors, a companion object of field-name constants, and exception
 * classes for validation errors. Each helper returns one fragment of that text. Setter code throws
 * names built as MODEL_COLUMN_SUFFIX, the same pattern generateValidationErrors uses for the
 * exception classes. The model is mutable, so properties, id column included, must be filled
 * before lazy members such as id are first read.
 */
package eu.lornelia.generator

import eu.lornelia.generator.ErrorGenerator.generateExceptionClass

object PersistenceModelGenerator {

  /**
   * Each column `x` becomes a constructor field `_x` in storage form (constructorType), a snapshot
   * `__x` and a public `x` accessor pair. persisted() copies every `_x` into `__x`, so
   * `x_persisted` keeps the last saved value until it is called again. The copy constructor copies
   * the current `_x` values, not the snapshots. Companion constants hold the underscored field
   * name, e.g. column `email` in model `User` gives `EMAIL= "_email"`.
   */
  def generateModelContent(model: PersistenceModel): String = {
    s"""case class ${model.name}(${model.properties.map(column => s"private var _${column.name}: ${column.constructorType.name}").mkString(", ")}) {
       |
       |${setterGettersWithValidation(model)}
       |${accessoriesMethodsForReferences(model.referenceColumns)}
       |
       |  def this(entity: ${model.name}) = this(${model.properties.map(column => s"entity._${column.name}").mkString(", ")})
       |  ${constructorWithReferences(model)}
       |
       |  def persisted()={
       |    ${model.properties.map(column => s"__${column.name} = _${column.name}").mkString("\n    ")}
       |  }
       |}
       |
       |//companion object
       |object ${model.name} {
       |
       |${model.properties.map(column => s"""  val ${column.name.toUpperCase}= "_${column.name}"""").mkString("\n")}
       |}
       |
       |${generateValidationErrors(model).map(error => generateExceptionClass(error)).mkString("\n")}""".stripMargin
  }

  /**
   * Builds an auxiliary constructor that takes domain-typed values instead of storage values. The
   * id column is left out, and a reference column takes the referenced entity (wrapped in Option
   * when optional) under its basic name. The body first calls the primary constructor with each
   * constructor type's default value, which a Scala auxiliary constructor must do first. It then
   * runs every setter with the implicit session, so values are validated, converted and resolved
   * to ids in property order, and a failing check throws out of the constructor.
   */
  private def constructorWithReferences(model: PersistenceModel): String = {
    val columns = model.properties.filterNot(_.isInstanceOf[IdColumn])
    val constructorProperties = columns.map {
      case ReferenceColumn(_, basicName, referenceTo, PropertyType.REQUIRED, _) => s"$basicName: ${referenceTo.name}"
      case ReferenceColumn(_, basicName, referenceTo, PropertyType.OPTIONAL, _) => s"$basicName: Option[${referenceTo.name}]"
      case other =>
        s"${other.name}: ${other.dataType.name}"
    }

    val setters = columns.map {
      // A reference setter is named after basicName, e.g. `author_=`, and it stores the entity's
      // id into `authorId`.
      case r: ReferenceColumn => s"this.${r.basicName}_=(${r.basicName})(session)"
      case other => s"this.${other.name}_=(${other.name})(session)"
    }

    s"""def this(${constructorProperties.mkString(", ")})(implicit session: Session) = {
       |    this(${model.properties.map(property => property.constructorType.defaultValue).mkString(", ")})
       |    ${setters.mkString("\n    ")}
       |  }""".stripMargin

  }

  /**
   * For each column it emits the snapshot field, the `_persisted` getter, a getter converting
   * storage form to domain type, and a setter. The setter checks for null, then runs the range and
   * unique checks, then assigns the value converted back to storage form. For an optional column
   * the checks are wrapped in `isDefined`, because validation reads the value through `.get`.
   */
  private def setterGettersWithValidation(model: PersistenceModel): String = {
    model.properties.map { column =>
      val newProperty = s"new${column.name.capitalize}"
      s"""  private var __${column.name}: ${column.constructorType.name} = _${column.name}
         |  def ${column.name}_persisted:${column.constructorType.name} = __${column.name}
         |
         |  def ${column.name}:  ${column.dataType.name} = ${convertToPersistableType(column)}
         |  def ${column.name}_=($newProperty: ${column.dataType.name})(implicit session: Session): Any = {
         |${requiredValidation(model.name, column.name, newProperty)}
         |${if (column.propertyType == PropertyType.OPTIONAL) s"    if ($newProperty.isDefined) {" else ""}
         |${validation(model.name, column).mkString("\n    ")}
         |${if (column.propertyType == PropertyType.OPTIONAL) "    }" else ""}
         |    _${column.name} = ${convertToConstructorType(column, newProperty)}
         |  }""".stripMargin
    }.mkString("\n\n")
  }

  /**
   * Gives the getter expression. A multiple-valued text column is stored as one '|'-joined string
   * and split back, so "a|b" gives List("a", "b") and "" gives Nil, not List(""). Multiple
   * enumerations also map each piece through withName on the enumeration type. Every other column
   * returns the field unchanged.
   */
  def convertToPersistableType(column: Column) = {
    column match {
      case c: TextColumn if c.propertyType == PropertyType.MULTIPLE =>
        s"""if (_${column.name}.isEmpty) Nil else _${c.basicName}.split('|').toList""".stripMargin
      case c: EnumerationColumn if c.generatorType != null && c.propertyType == PropertyType.MULTIPLE =>
        s"""if (_${column.name}.isEmpty) Nil else _${c.basicName}.split('|').map(${c.generatorType.name}.withName(_)).toList""".stripMargin
      case _ =>
        s"_${column.name}"
    }
  }

  /**
   * Inverse of convertToPersistableType, used by the setter: List("a", "b") is stored as "a|b",
   * and enumeration values are joined by their toString names.
   */
  def convertToConstructorType(column: Column, newProperty: String) = {
    column match {
      case c: TextColumn if c.propertyType == PropertyType.MULTIPLE =>
        s"""$newProperty.mkString("|")""".stripMargin
      case c: EnumerationColumn if c.propertyType == PropertyType.MULTIPLE =>
        s"""$newProperty.map(_.toString).mkString("|")""".stripMargin
      case _ =>
        s"$newProperty"
    }
  }

  /**
   * Returns the setter's check lines, in the order unique, min, max, each throwing an error object
   * named after model, column and check. Id, reference, enumeration and boolean columns get no
   * range checks, and a bound set to None emits no line. Size constraints compile to `.size`,
   * length constraints to `.length`, and value constraints to plain `<` and `>`.
   */
  private def validation(modelName: String, column: Column): List[String] = {
    // The name matches the setter parameter built in setterGettersWithValidation; an optional
    // value is unwrapped here, which the `isDefined` guard around these lines makes valid.
    val newPropertyValue = column.propertyType match {
      case PropertyType.OPTIONAL => s"new${column.name.capitalize}.get"
      case _ => s"new${column.name.capitalize}"
    }

    val validations = (column match {
      case _: IdColumn | _: ReferenceColumn | _: EnumerationColumn | _: BooleanColumn => Nil

      case constraint: SizeConstraint => List(
        constraint.min.map(min => minSizeValidation(modelName, column.name, newPropertyValue, min.toString)),
        constraint.max.map(max => maxSizeValidation(modelName, column.name, newPropertyValue, max.toString))
      ).flatten

      case constraint: LengthConstraint => List(
        constraint.min.map(min => minLengthValidation(modelName, column.name, newPropertyValue, min.toString)),
        constraint.max.map(max => maxLengthValidation(modelName, column.name, newPropertyValue, max.toString))
      ).flatten

      case constraint: ValConstraint[_] =>
        // A date or time bound is compared by its milliseconds, e.g. "newDay.getTime < 0L".
        def compared(bound: Any): (String, String) = bound match {
          // java.sql.Date and java.sql.Timestamp both extend java.util.Date, so bounds of
          // DateColumn and TimeColumn take this branch.
          case date: java.util.Date => (s"$newPropertyValue.getTime", s"${date.getTime}L")
          case other => (newPropertyValue, other.toString)
        }
        List(
          constraint.min.map(compared).map { case (value, min) => minValidation(modelName, column.name, value, min) },
          constraint.max.map(compared).map { case (value, max) => maxValidation(modelName, column.name, value, max) }
        ).flatten
    })

    // The id column is marked unique but gets no query check.
    if (column.unique && !column.isInstanceOf[IdColumn])
      uniqueValidation(modelName, column.name, newPropertyValue) :: validations
    else
      validations
  }

  /**
   * Emitted for every column, e.g. model `User`, column `email` gives `if (newEmail == null) throw
   * USER_EMAIL_IS_REQUIRED`.
   */
  private def requiredValidation(modelName: String, columnName: String, propertyName: String) =
    s"    if ($propertyName == null) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_IS_REQUIRED"

  private def uniqueValidation(modelName: String, columnName: String, propertyName: String) =
    // The table class name is the model name plus "s", matching `tableName`. An unchanged value
    // would meet the entity's own row, so the query runs on a change alone.
    s"    if (new${columnName.capitalize} != $columnName && TableQuery[${modelName}s].filter(_.${columnName} === $propertyName).exists.run) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_IS_NOT_UNIQUE"

  private def minLengthValidation(modelName: String, columnName: String, propertyName: String, min: String) =
    s"    if ($propertyName.length < $min) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_MIN_LENGTH"

  private def maxLengthValidation(modelName: String, columnName: String, propertyName: String, max: String) =
    s"    if ($propertyName.length > $max) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_MAX_LENGTH"

  private def minSizeValidation(modelName: String, columnName: String, propertyName: String, min: String) =
    s"    if ($propertyName.size < $min) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_MIN_SIZE"

  private def maxSizeValidation(modelName: String, columnName: String, propertyName: String, max: String) =
    s"    if ($propertyName.size > $max) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_MAX_SIZE"

  private def minValidation(modelName: String, columnName: String, propertyName: String, min: String) =
    s"    if ($propertyName < $min) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_MIN"

  private def maxValidation(modelName: String, columnName: String, propertyName: String, max: String) =
    s"    if ($propertyName > $max) throw ${modelName.toUpperCase}_${columnName.toUpperCase}_MAX"

  /**
   * Lists the error names the generated class can throw, one exception class each. Every column
   * gets IS_REQUIRED. MIN/MAX variants appear only for bounds that are set, with the same
   * column-kind split as validation. IS_NOT_UNIQUE appears for every column whose unique flag is
   * true, the id column included. The names must be built exactly as in the setter checks so the
   * thrown identifiers resolve.
   */
  private def generateValidationErrors(model: PersistenceModel) = {
    model.properties.map { column =>
      val errorModels = ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_IS_REQUIRED") :: (column match {
        case _: IdColumn | _: ReferenceColumn | _: EnumerationColumn | _: BooleanColumn => Nil

        case sizeConstraint: SizeConstraint => List(
          sizeConstraint.min.map(_ => ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_MIN_SIZE")),
          sizeConstraint.max.map(_ => ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_MAX_SIZE"))
        ).flatten

        case lengthConstraints: LengthConstraint => List(
          lengthConstraints.min.map(_ => ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_MIN_LENGTH")),
          lengthConstraints.max.map(_ => ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_MAX_LENGTH"))
        ).flatten

        case valConstraints: ValConstraint[_] => List(
          valConstraints.min.map(_ => ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_MIN")),
          valConstraints.max.map(_ => ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_MAX"))
        ).flatten

      })
      if (column.unique) ErrorModel(s"${model.name.toUpperCase}_${column.name.toUpperCase}_IS_NOT_UNIQUE") :: errorModels else errorModels
    }.flatten
  }

  /**
   * For each reference column it emits an entity getter and setter over the stored `<basicName>Id`
   * field. The getter queries the referenced table (referenced model name plus "s") by id with
   * `.first`, and an optional one runs the query only when an id is present. The match covers two
   * property types, which is enough because ReferenceColumn's require rejects any other.
   */
  private def accessoriesMethodsForReferences(columns: List[ReferenceColumn]) = {
    columns.map { column =>
      column.propertyType match {
        case PropertyType.REQUIRED =>
          s"""  def ${column.basicName}(implicit session: Session): ${column.referenceTo.name} = TableQuery[${column.referenceTo.name}s].filter(_.id === ${column.basicName}Id).first
             |  def ${column.basicName}_=(${column.basicName}: ${column.referenceTo.name})(implicit session: Session) = ${column.basicName}Id = ${column.basicName}.id""".stripMargin
        case PropertyType.OPTIONAL =>
          s"""  def ${column.basicName}(implicit session: Session): Option[${column.referenceTo.name}] = ${column.basicName}Id.map(id => TableQuery[${column.referenceTo.name}s].filter(_.id === id).first)
             |  def ${column.basicName}_=(${column.basicName}: Option[${column.referenceTo.name}])(implicit session: Session) = ${column.basicName}Id = ${column.basicName}.map(_.id)""".stripMargin
      }
    }.mkString("\n\n")
  }

  /**
   * Emits a case class named after the id column's basic type, wrapping an Int and extending
   * MappedTo[Int] so Slick can map it as a column type.
   */
  private def generateIdClass(id: IdColumn) = {
    s"case class ${id.basicType.name}(value: Int) extends MappedTo[Int]"
  }

}

case class PersistenceModel(name: String) extends ComplexType {
  val parentClass: Option[String] = None
  /**
   * A var filled after construction. The lazy members below read it once, at first access, so
   * columns added later are not seen by them.
   */
  var properties: List[Column] = Nil
  var uniques: List[Unique] = Nil

  /**
   * Fails with IllegalStateException when no IdColumn is present. ReferenceColumn reads this at
   * construction, so a referenced model must already hold its id column when a reference to it is
   * created.
   */
  lazy val id: IdColumn = properties.collectFirst { case idColumn: IdColumn => idColumn }
    .getOrElse(throw new IllegalStateException(s"Id must exist in the model $name"))
  /**
   * Model `User` gives table `Users`, the same rule uniqueValidation and the reference accessors
   * use to name table classes.
   */
  lazy val tableName: String = s"${name}s"
  lazy val referenceColumns: List[ReferenceColumn] = properties.collect { case column: ReferenceColumn => column }
}

case class Unique(columns: List[Column])

/**
 * A column's type exists in three forms: basicType from the generator type, columnType for the
 * stored column, and constructorType for the generated class field.
 */
trait Column extends Property with NullableConstraint with UniqueConstraint {
  def belongsTo: PersistenceModel

  def generatorType: GeneratorType

  def basicType: PersistableType = generatorType.persistableType

  // multiple values are stored as a single text column
  def columnType: BasicType = propertyType match {
    case PropertyType.REQUIRED => basicType
    case PropertyType.OPTIONAL => basicType
    case PropertyType.MULTIPLE => TEXT
  }

  /**
   * Unlike columnType, an optional column's field is OPTION(basicType), and a multiple-valued one
   * stays TEXT, holding the '|'-joined string.
   */
  def constructorType: BasicType = propertyType match {
    case PropertyType.REQUIRED => basicType
    case PropertyType.OPTIONAL => OPTION(basicType)
    case PropertyType.MULTIPLE => TEXT
  }
}

/**
 * min and max bound the element count through SizeConstraint, which validation turns into `.size`
 * checks.
 */
case class TextColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                      unique: Boolean = false, min: Option[Long] = None, max: Option[Long] = None) extends Column with SizeConstraint {
  val generatorType: GeneratorType = TEXT
}

case class BooleanColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                         unique: Boolean = false) extends Column {
  val generatorType: GeneratorType = BOOLEAN
}

case class IntColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                     unique: Boolean = false, min: Option[Int] = None, max: Option[Int] = None) extends Column with ValConstraint[Int] {
  val generatorType: GeneratorType = INT
}

/**
 * By default a file's length is capped at 65536, so setters reject longer content unless max is
 * overridden; ImageColumn has the same default.
 */
case class FileColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                      unique: Boolean = false, min: Option[Long] = None, max: Option[Long] = Some(65536L)) extends Column with LengthConstraint {
  val generatorType: GeneratorType = FILE
}

case class ImageColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                       unique: Boolean = false, min: Option[Long] = None, max: Option[Long] = Some(65536L)) extends Column with LengthConstraint {
  val generatorType: GeneratorType = IMAGE
}

case class TimeColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                      unique: Boolean = false, min: Option[java.sql.Timestamp] = None, max: Option[java.sql.Timestamp] = None)
  extends Column with ValConstraint[java.sql.Timestamp] {
  val generatorType: GeneratorType = TIME
}

case class DateColumn(belongsTo: PersistenceModel, basicName: String, propertyType: PropertyType.Value = PropertyType.REQUIRED,
                      unique: Boolean = false, min: Option[java.sql.Date] = None, max: Option[java.sql.Date] = None)
  extends Column with ValConstraint[java.sql.Date] {
  val generatorType: GeneratorType = DATE
}

case class EnumerationColumn(belongsTo: PersistenceModel, basicName: String, generatorType: EnumerationType,
                             propertyType: PropertyType.Value = PropertyType.REQUIRED, unique: Boolean = false) extends Column

/**
 * Fixed as required, unique and INT-based, whatever the model declares.
 */
case class IdColumn(belongsTo: PersistenceModel, basicName: String = "id") extends Column {
  override val propertyType: PropertyType.Value = PropertyType.REQUIRED
  override val unique: Boolean = true
  override val generatorType: INT.type = INT
}

case class ReferenceColumn(belongsTo: PersistenceModel, basicName: String, referenceTo: PersistenceModel,
                           propertyType: PropertyType.Value = PropertyType.REQUIRED, unique: Boolean = false) extends Column {
  // Multiple references are rejected when the column is built, which keeps the two-case matches in
  // the generator complete.
  require(propertyType == PropertyType.REQUIRED || propertyType == PropertyType.OPTIONAL)

  /**
   * Takes the referenced model's id type, which forces that model's lazy id and throws if it has
   * no IdColumn yet.
   */
  override val generatorType: GeneratorType = referenceTo.id.generatorType
  /**
   * The stored field name, e.g. basicName `author` gives `authorId`; the generated accessors use
   * `author` for the entity and `authorId` for the key.
   */
  override val name: String = basicName + "Id"
}
