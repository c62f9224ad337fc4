/*
 * A property mixin that fixes basicType to TIME and adds optional Date bounds through
 * ValConstraint.
 */
package eu.lornelia.generator

import java.util.Date

trait TimeProperty extends Property with ValConstraint[Date] {
  val basicType: Type = TIME
}
