/*
 * Fixed, required DAO property named "maxRowCount" with type INT.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{INT, WrappingType}

object MaxRowCountDaoProperty extends SimpleDaoProperty("maxRowCount", INT, WrappingType.REQUIRED)
