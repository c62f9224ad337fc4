/*
 * Case class for a DAO property given by a name, a basic type and a wrapping, which defaults to
 * REQUIRED.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{BasicType, WrappingType}

case class SimpleDaoProperty(basicName: String, basicType: BasicType, wrappingType: WrappingType.WrappingType = WrappingType.REQUIRED)
  extends DaoProperty
