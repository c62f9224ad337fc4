/*
 * Builds an optional enumeration API property named "sortColumn" over a caller-supplied
 * enumeration type.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{EnumerationType, WrappingType}

class SortColumnApiProperty(requestSortType: EnumerationType)
    extends EnumerationDTOProperty("sortColumn", requestSortType, WrappingType.OPTIONAL)
