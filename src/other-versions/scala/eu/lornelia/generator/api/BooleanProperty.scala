/*
 * Boolean request field that needs only a name; property type, request type and operator default
 * to REQUIRED, MANDATORY and EQUALS.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{BOOLEAN, GeneratorType, PropertyType}

/**
 * Basic boolean property.
 *
 * For usage see [[APIRequestProperty]].
 */
case class BooleanProperty(basicName: String,
                           basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                           request: RequestType.RequestType = RequestType.MANDATORY,
                           operator : Operator.Operator = Operator.EQUALS) extends APIRequestProperty {

  /**
   * Set in the body rather than taken as a parameter, so every instance reports BOOLEAN.
   */
  val generatorType: GeneratorType = BOOLEAN
}
