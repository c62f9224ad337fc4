package eu.lornelia.generator.api

import java.sql.Timestamp

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{GeneratorType, PropertyType, TIME, ValConstraint}

/**
 * Basic Time property. Contains additional information about min and max value for this time.
 *
 * For usage see [[APIRequestProperty]].
 */
case class TimeProperty(basicName: String,
                        basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                        request: RequestType.RequestType = RequestType.MANDATORY,
                        operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty with ValConstraint[Timestamp] {

  /**
   * Bounds are java.sql.Timestamp values, so unlike DateProperty they also include the time of
   * day.
   */
  val generatorType: GeneratorType = TIME
}
