/*
 * ID request field whose name defaults to "id" and whose constructor takes no property type
 * argument.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{INT, PropertyType}

/**
 * Basic ID property.
 *
 * For usage see [[APIRequestProperty]].
 */
case class IdProperty(basicName: String = "id",
                      request: RequestType.RequestType = RequestType.MANDATORY,
                      operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty {

  /**
   * Forced to REQUIRED here, since callers have no parameter through which to set it.
   */
  override val basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED

  /**
   * No type ascription, so this field's static type is inferred from INT.
   */
  val generatorType = INT
}
