package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{EnumerationType, PropertyType}

/**
 * Basic enumeration property.
 *
 * For usage see [[APIRequestProperty]].
 */
case class EnumerationProperty(basicName: String,
                               generatorType: EnumerationType,
                               basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                               request: RequestType.RequestType = RequestType.MANDATORY,
                               operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty
