/*
 * Combines a property's own wrapping with an outer wrapping applied by a response, using a fixed
 * table of nine cases. REQUIRED on either side leaves the other wrapping unchanged. Two real
 * wrappers nest with the outer one named first, so OPTIONAL wrapped in MULTIPLE gives
 * MULTIPLE_OPTIONAL, and MULTIPLE wrapped in OPTIONAL gives OPTIONAL_MULTIPLE.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.WrappingType.WrappingType
import eu.lornelia.generator.WrappingType

object ResponseProperty {
  // Combines a property's own wrapping with the wrapping applied by the response.
  def wrappingType(basicWrappingType: WrappingType, wrapWith: WrappingType) : WrappingType = (basicWrappingType, wrapWith) match {
    case (WrappingType.REQUIRED, WrappingType.REQUIRED) => WrappingType.REQUIRED

    case (WrappingType.REQUIRED, WrappingType.OPTIONAL) => WrappingType.OPTIONAL
    case (WrappingType.REQUIRED, WrappingType.MULTIPLE) => WrappingType.MULTIPLE

    case (WrappingType.OPTIONAL, WrappingType.REQUIRED) => WrappingType.OPTIONAL
    case (WrappingType.OPTIONAL, WrappingType.OPTIONAL) => WrappingType.OPTIONAL_OPTIONAL
    case (WrappingType.OPTIONAL, WrappingType.MULTIPLE) => WrappingType.MULTIPLE_OPTIONAL

    case (WrappingType.MULTIPLE, WrappingType.REQUIRED) => WrappingType.MULTIPLE
    case (WrappingType.MULTIPLE, WrappingType.OPTIONAL) => WrappingType.OPTIONAL_MULTIPLE
    case (WrappingType.MULTIPLE, WrappingType.MULTIPLE) => WrappingType.MULTIPLE_MULTIPLE
  }
}
