package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, PersistenceModel, RequestType}
import eu.lornelia.generator.{GeneratorType, PropertyType}

/**
 * Basic Reference property, used to define one to one or many to one relations between persistence models.
 * Second argument [[referenceTo]] represents [[PersistenceModel]] for wich we have relation with.
 * Property type should be either [[PropertyType.REQUIRED]] or [[PropertyType.OPTIONAL]].
 *
 * Generated name will be same as one provided but with string "Id" appended at its end,
 * since foreign keys are represented as IDs.
 *
 * For usage see [[APIRequestProperty]].
 */
case class ReferenceProperty(basicName: String,
                             referenceTo: PersistenceModel,
                             basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                             request: RequestType.RequestType = RequestType.MANDATORY,
                             operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty {

  // Construction throws IllegalArgumentException unless propertyType is REQUIRED or OPTIONAL, so a
  // relation can only be mandatory or nullable.
  require(propertyType == PropertyType.REQUIRED || propertyType == PropertyType.OPTIONAL)

  /**
   * The foreign key copies the generator type of the referenced model's first id column. Any
   * further id columns are ignored, and an empty idColumns makes head throw during construction.
   */
  override val generatorType: GeneratorType = referenceTo.idColumns.head.generatorType

  /**
   * The name gets an "Id" suffix to mark a foreign key, so basicName "owner" is generated as
   * "ownerId".
   */
  override val name: String = basicName + "Id"
}
