/*
 * Defines a required enumeration API property named "sortOrder", typed by the imported sortOrder
 * value.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.WrappingType
import eu.lornelia.generator.persistence.sortOrder

object SortOrderApiProperty extends EnumerationDTOProperty("sortOrder", sortOrder, WrappingType.REQUIRED)
