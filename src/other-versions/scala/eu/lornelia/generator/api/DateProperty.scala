package eu.lornelia.generator.api

import java.sql.Date

import eu.lornelia.generator.persistence.{Operator, RequestType}
import eu.lornelia.generator.{DATE, GeneratorType, PropertyType, ValConstraint}

/**
 * Basic Date property. It contains additional information about the min and max value of the date.
 *
 * For usage see [[APIRequestProperty]].
 */
case class DateProperty(basicName: String,
                        basicPropertyType: PropertyType.PropertyType = PropertyType.REQUIRED,
                        request: RequestType.RequestType = RequestType.MANDATORY,
                        operator: Operator.Operator = Operator.EQUALS)
  extends APIRequestProperty with ValConstraint[Date] {

  /**
   * Min and max bounds from ValConstraint are java.sql.Date values, so they hold a day without a
   * time of day.
   */
  val generatorType: GeneratorType = DATE
}
