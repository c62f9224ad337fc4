/*
 * Fixed, required DAO property named "sortOrder" whose type is sortOrder.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.WrappingType

object SortOrderDaoProperty extends SimpleDaoProperty("sortOrder", sortOrder, WrappingType.REQUIRED)
