/*
 * Image request field with REQUIRED, MANDATORY and EQUALS defaults for property type, request type
 * and operator, mixing in LengthConstraint like the file property.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{GeneratorType, IMAGE, LengthConstraint, PropertyType}

/**
 * Basic Image property.
 *
 * For usage see [[APIRequestProperty]].
 */
case class ImageProperty(basicName: String,
                         basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                         request: RequestType.RequestType = RequestType.MANDATORY,
                         operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty with LengthConstraint {

  /**
   * IMAGE is set in the body, so neither construction nor copy can change it.
   */
  val generatorType: GeneratorType = IMAGE
}
