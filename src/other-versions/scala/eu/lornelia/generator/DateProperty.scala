/*
 * A property mixin that fixes basicType to DATE and adds optional Date bounds through
 * ValConstraint.
 */
package eu.lornelia.generator

import java.util.Date

trait DateProperty extends Property with ValConstraint[Date] {
  val basicType: Type = DATE
}
