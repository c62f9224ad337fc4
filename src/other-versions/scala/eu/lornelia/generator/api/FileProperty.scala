/*
 * File request field with the usual REQUIRED, MANDATORY and EQUALS defaults for property type,
 * request type and operator, which also mixes in LengthConstraint.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{FILE, GeneratorType, LengthConstraint, PropertyType}

/**
 * Basic File property.
 *
 * For usage see [[APIRequestProperty]].
 */
case class FileProperty(basicName: String,
                        basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                        request: RequestType.RequestType = RequestType.MANDATORY,
                        operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty with LengthConstraint {

  /**
   * FILE is not a constructor parameter, so neither construction nor copy can replace it.
   */
  val generatorType: GeneratorType = FILE
}
