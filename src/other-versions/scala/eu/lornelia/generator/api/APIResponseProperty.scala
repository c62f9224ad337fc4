/*
 * Describes one response field mapped to a column, taking its generator and property types from
 * that column.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.PropertyType.PropertyType
import eu.lornelia.generator._
import eu.lornelia.generator.persistence.{Column, ReferenceColumn, ResponseQueryProperty}

case class APIResponseProperty(basicName: String,
                               mappedTo: Column,
                               responseWrappedWith: PropertyType = PropertyType.REQUIRED)
  extends APIProperty {

  def this(queryProperty: ResponseQueryProperty) = this(queryProperty.basicName, queryProperty.mappedTo, queryProperty.responseWrappedWith)

  val generatorType: GeneratorType = mappedTo.generatorType

  val propertyType: PropertyType = mappedTo.propertyType

  /**
   * A ReferenceColumn gets an Id suffix, so "owner" becomes "ownerId"; any other column keeps
   * basicName.
   */
  override val name = {
    mappedTo match {
      case column: ReferenceColumn => basicName + "Id"
      case other => basicName
    }
  }

  /**
   * REQUIRED, the default, keeps the inherited data type, while OPTIONAL wraps it in OPTION.
   */
  override def dataType: BasicType = {
    responseWrappedWith match {
      case PropertyType.REQUIRED => super.dataType
      case PropertyType.OPTIONAL => new OPTION(super.dataType)
    }

  }

}
