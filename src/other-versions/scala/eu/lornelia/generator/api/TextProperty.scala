/*
 * Text request field with REQUIRED, MANDATORY and EQUALS defaults for property type, request type
 * and operator, mixing in SizeConstraint rather than LengthConstraint.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{GeneratorType, PropertyType, SizeConstraint, TEXT}

/**
 * Basic Text property.
 *
 * For usage see [[APIRequestProperty]].
 */
case class TextProperty(basicName: String,
                        basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                        request: RequestType.RequestType = RequestType.MANDATORY,
                        operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty with SizeConstraint {

  /**
   * TEXT is set in the body, so neither construction nor copy can change it.
   */
  val generatorType: GeneratorType = TEXT
}
