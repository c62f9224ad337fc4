package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{GeneratorType, INT, PropertyType, ValConstraint}

/**
 * Basic int property. Contains additional information about min and max values for this int.
 *
 * For usage see [[APIRequestProperty]].
 */
case class IntProperty(basicName: String,
                       basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                       request: RequestType.RequestType = RequestType.MANDATORY,
                       operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty with ValConstraint[Int] {

  /**
   * Min and max bounds are Int, so limits beyond the Int range cannot be expressed here.
   */
  val generatorType: GeneratorType = INT
}
