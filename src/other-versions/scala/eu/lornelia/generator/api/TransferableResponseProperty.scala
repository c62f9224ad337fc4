/*
 * Describes one response field and works out its final data type from how the response wraps it.
 * The auxiliary constructors fill the fields from a mapped column or a response query property.
 * When no wrapping is given, they default it to REQUIRED.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.PropertyType.PropertyType
import eu.lornelia.generator._
import eu.lornelia.generator.persistence.{Column, ReferenceColumn, ResponseQueryProperty}

/**
  * Represents property that is part of response.
  *
  */
case class TransferableResponseProperty(basicName: String,
                                        basicType: TransferableType,
                                        propertyType: PropertyType,
                                        responseWrappedWith: PropertyType) extends Property {

  def this(basicName: String, mappedTo: Column, responseWrappedWith: PropertyType) {
    // A reference column gets "Id" added to its name, so "owner" becomes "ownerId". Type and
    // property type are taken from the column's generator type.
    this(mappedTo match {
      case _: ReferenceColumn => basicName + "Id"
      case _ => basicName
    }, mappedTo.generatorType.transferableType, mappedTo.propertyType, responseWrappedWith)
  }

  /**
   * With REQUIRED wrapping, dataType returns super.dataType unchanged.
   */
  def this(basicName: String, basicType: TransferableType, propertyType: PropertyType) {
    this(basicName, basicType, propertyType, PropertyType.REQUIRED)
  }

  def this(queryProperty: ResponseQueryProperty) {
    this(queryProperty.basicName, queryProperty.mappedTo, queryProperty.responseWrappedWith)
  }

  def this(basicName: String, mappedTo: Column) {
    this(basicName, mappedTo, PropertyType.REQUIRED)
  }

  /**
   * An OPTIONAL wrapping puts the inherited data type inside OPTION.
   */
  override def dataType: BasicType = responseWrappedWith match {
    // use super dataType when property is required
    case PropertyType.REQUIRED =>
      super.dataType
    // wrapped in option when property is optional
    case PropertyType.OPTIONAL =>
      OPTION(super.dataType)
  }

}
