/*
 * Generates the Scala source text of a persistence model. The output is a case class whose
 * constructor fields are private vars, with setters that check each new value before storing it in
 * internal form, extra constructors and a persisted() method, followed by the companion object and
 * the error definitions. generateModel assembles the pieces: setterGettersWithValidation calls
 * validation, and validation builds size, range and unique checks through the small string
 * helpers. Implementers supply daoContent, the session type used in setter signatures, and the
 * accessory methods for reference columns; modelCustoms may be overridden to append methods.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator._
import eu.lornelia.generator.service.Error

trait PersistenceGenerator extends InternalTypeSupport {
  /**
   * Joins the project's main Scala path for the persistence package with the DAO name, so a DAO
   * named UserDao ends in "/UserDao.scala".
   */
  def daoPath(dao: Dao) = {
    import dao.persistence.project
    s"${project.mainScalaPath(dao.persistence.packagee)}/${dao.name}.scala"
  }

  def daoContent(dao: Dao): String

  def generateModel(model: PersistenceModel): String = {
    val fields: String =
      // Each field is typed by its internal (stored) type, while the public getter converts back
      // to the declared type.
      model.properties.map { property ⇒ s"private var _${property.name}: ${convertToInternal(property.typee).generate}" }.mkString(", ")
    val entityFields = model.properties.map { property ⇒ s"entity._${property.name}" }.mkString(", ")
    // Copies every current `_name` into its `__name` slot, so after persisted() runs each
    // `name_persisted` getter reports the stored value; the newline plus four spaces matches the
    // indentation of the method body.
    val resets = model.properties.map { property ⇒ s"__${property.name} = _${property.name}" }.mkString("\n    ")
    val errors: String = model.errors.map(_.asScala.generate).mkString("\n")
    val setters: String = setterGettersWithValidation(model)
    val accessories = accessoriesMethodsForReferences(model.referenceColumns)

    val defaultConstructor = this.defaultConstructor(model.properties)
    val constructorWithReferences = this.constructorWithReferences(model)
    val customs = modelCustoms(model)

    // Pieces are spliced in with their own indentation, and $customs sits right after persisted's
    // closing brace, so a non-empty modelCustoms result should begin with its own line break.
    s"""case class ${model.name}($fields) {
       |
       |$setters
       |$accessories
       |
       |  def this(entity: ${model.name}) = this($entityFields)
       |
       |  $defaultConstructor$constructorWithReferences
       |
       |  def persisted() = {
       |    $resets
       |  }$customs
       |}
       |
       |//companion object
       |${model.companion.generate}
       |
       |$errors""".stripMargin
  }

  /**
    * Adds the custom methods to Model class.
    *
    * @param model PersistenceModel for which the custom methods are added.
    * @return String representation of custom methods.
    */
  protected def modelCustoms(model: PersistenceModel): String = ""

  private def setterGettersWithValidation(model: PersistenceModel): String = {
    model.properties
      .map {
        property ⇒
          // For a property "email" this gives "newEmail"; validation rebuilds the same name on its
          // own, so the two must stay in step.
          val newProperty = s"new${property.name.capitalize}"
          val internalPropertyType = convertToInternal(property.typee)
          val requiredCheck: String = requiredValidation(property.requiredError(model.name), newProperty)
          // For an Option property the checks are wrapped in an isDefined block, so None skips the
          // size, range and unique checks.
          val optionalCheck = if (property.typee.isOptional) s"    if ($newProperty.isDefined) {" else ""
          val validations = validation(model, property, newProperty).mkString("\n    ")
          val optionalClose = if (property.typee.isOptional) "    }" else ""
          val convertFrom = convertFromInternalType(internalPropertyType, s"_${property.name}", property.typee)
          val convertTo = convertToInternalType(property.typee, newProperty, internalPropertyType)

          // Each setter checks every new value, one equal to a default too, so the constructor's
          // arguments are checked; only the unique check, which would meet the entity's own row,
          // waits for a real change. `__name` keeps the last persisted value, exposed as
          // `name_persisted`.
          s"""  private var __${property.name}: ${internalPropertyType.generate} = _${property.name}
             |  def ${property.name}_persisted: ${internalPropertyType.generate} = __${property.name}
             |
             |  def ${property.name}: ${property.typee.generate} = $convertFrom
             |  def ${property.name}_=($newProperty: ${property.typee.generate})(implicit session: ${sessionType.name}): Any = {
             |$requiredCheck
             |$optionalCheck
             |$validations
             |$optionalClose
             |    _${property.name} = $convertTo
             |  }""".stripMargin

      }
      .mkString("\n\n")
  }

  /**
   * A property's own default wins, else its type declaration's defaultValue, whose .get throws if
   * neither exists; each default is converted to internal form so it can go straight to the
   * primary constructor. An empty list gives "".
   */
  def defaultConstructor(properties: List[Property]): String = {
    if (properties.nonEmpty) {
      val defaultValues = properties
        .map(property ⇒ property.default match {
          case Some(defaultValue) => defaultValue
          case None => property.typee.declaration.defaultValue.get
        })

      val args = defaultValues
        .map(dv ⇒ convertToInternalType(dv.typee, dv.value, convertToInternal(dv.typee))).mkString(", ")

      s"def this() = this($args)"
    } else ""
  }

  private def constructorWithReferences(model: PersistenceModel): String = {
    // Primary keys are left out, so keys keep the values set by the no-arg constructor.
    val nonPrimaryKeyProperties = model.properties.filterNot(_.isPrimaryKey)

    if (nonPrimaryKeyProperties.nonEmpty) {
      val constructorProperties = nonPrimaryKeyProperties
        .map(property ⇒
          if (property.reference.isDefined) {
            val typee = property.reference.get.belongsTo.typee().generate
            if (property.typee.isOptional) s"${property.basicName}: Option[$typee]"
            else s"${property.basicName}: $typee"
          }
          else s"${property.name}: ${property.typee.generate}")

      // These calls run after this(), so every argument passes through its checking setter with
      // the explicit session.
      val setters = nonPrimaryKeyProperties
        .map(property ⇒ if (property.reference.isDefined) s"this.${property.basicName}_=(${property.basicName})(session)"
        else s"this.${property.name}_=(${property.name})(session)")

      val setterCalls = if (setters.nonEmpty) setters.mkString("    ", "\n    ", "") else ""

      s"""
         |
         |  def this(${constructorProperties.mkString(", ")})(implicit session: ${sessionType.name}) = {
         |    this()
         |$setterCalls
         |  }""".stripMargin
    } else ""
  }

  private def validation(model: PersistenceModel, property: PersistenceProperty, newProperty: String): List[String] = {
    // Optional values are read with .get, which relies on the isDefined block that
    // setterGettersWithValidation wraps around these lines.
    val newPropertyValue = if (property.typee.isOptional) s"new${property.name.capitalize}.get" else s"new${property.name.capitalize}"

    val minSizeCheck = property.minSize.map(minSize ⇒ minSizeValidation(property.minSizeError(model.name).get, newPropertyValue, minSize))
    val maxSizeCheck = property.maxSize.map(maxSize ⇒ maxSizeValidation(property.maxSizeError(model.name).get, newPropertyValue, maxSize))
    // A date or time bound is compared by its milliseconds, e.g. "newDay.getMillis < 0L".
    def compared(bound: Any): (String, String) = bound match {
      case date: java.util.Date => (s"$newPropertyValue.getMillis", s"${date.getTime}L")
      case other => (newPropertyValue, other.toString)
    }
    val minValCheck = property.minVal.map(compared).map { case (value, min) ⇒ minValidation(property.minValError(model.name).get, value, min) }
    val maxValCheck = property.maxVal.map(compared).map { case (value, max) ⇒ maxValidation(property.maxValError(model.name).get, value, max) }

    var validations = List(minSizeCheck, maxSizeCheck, minValCheck, maxValCheck).flatten
    // Only a unique constraint made of this property alone yields a setter check; a multi-column
    // unique is not checked here.
    val uniqueCheck = property.belongsTo.uniques.find(unique ⇒ unique.properties.contains(property) && unique.properties.size == 1)

    if (uniqueCheck.isDefined && !property.isPrimaryKey) {
      // The unique check is prepended, so the database query runs before the size and range
      // checks. It compares the value as the column holds it.
      val valueType = if (property.typee.isOptional) property.typee.wrappedType else property.typee
      val internalValue = convertToInternalType(valueType, newPropertyValue, convertToInternal(valueType))
      validations =  uniqueValidation(model, property, uniqueCheck.get.error, internalValue) :: validations
    }

    validations
  }

  /**
   * Emitted only when the property has a required error, and it compares with null, so a None
   * value is not caught by it.
   */
  private def requiredValidation(error: Option[Error], newPropertyValue: String): String = {
    if (error.isDefined) s"    if ($newPropertyValue == null) throw ${error.get.name}"
    else ""
  }

  /**
   * Both variants skip the query when the new value equals the current getter value. SQL filters a
   * TableQuery over the model name plus "s" (User gives Users); NOSQL runs a QueryBuilder select
   * on tableName, matching the upper-cased column constant from the model's companion.
   */
  private def uniqueValidation(model: PersistenceModel, property: PersistenceProperty, error: Error, newPropertyValue: String) = {
    model.modelType match {
      case PersistenceType.SQL =>
        s"    if (new${property.name.capitalize} != ${property.name} && TableQuery[${model.name}s].filter(_.${property.name} === $newPropertyValue).exists.run) throw ${error.name}"
      case PersistenceType.NOSQL =>
        s"""    if (new${property.name.capitalize} != ${property.name} && session.execute(QueryBuilder.select().all().from("${model.tableName}").where(QueryBuilder.eq(${model.name}.${property.name.toUpperCase}, $newPropertyValue))).iterator().hasNext)  throw ${error.name}"""
    }
  }

  /**
   * Uses .size, so it fits strings and collections; a size equal to min passes.
   */
  private def minSizeValidation(error: Error, newPropertyValue: String, min: Long) =
    s"    if ($newPropertyValue.size < $min) throw ${error.name}"

  private def maxSizeValidation(error: Error, newPropertyValue: String, max: Long) =
    s"    if ($newPropertyValue.size > $max) throw ${error.name}"

  /**
   * Bounds are inclusive: a value equal to min or max passes. min is spliced in as text, either a
   * millis literal or the bound's toString.
   */
  private def minValidation(error: Error, newPropertyValue: String, min: String) =
    s"    if ($newPropertyValue < $min) throw ${error.name}"

  private def maxValidation(error: Error, newPropertyValue: String, max: String) =
    s"    if ($newPropertyValue > $max) throw ${error.name}"

  /**
   * Its name is written into every setter's implicit session parameter and into the reference
   * constructor.
   */
  def sessionType: TypeDeclaration

  /**
   * Its output is placed right after the setters inside the generated case class.
   */
  def accessoriesMethodsForReferences(referenceColumns: List[PersistenceProperty]): String

}
