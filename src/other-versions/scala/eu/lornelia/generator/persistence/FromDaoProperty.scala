/*
 * Fixed, required DAO property named "from" with type INT.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{INT, WrappingType}

object FromDaoProperty extends SimpleDaoProperty("from", INT, WrappingType.REQUIRED)
