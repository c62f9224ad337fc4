/*
 * Optional DAO property named "sortColumn" whose type is the enumeration type passed in.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.{EnumerationType, WrappingType}

class SortColumnDaoProperty(requestSortType: EnumerationType) extends
  SimpleDaoProperty("sortColumn", requestSortType, WrappingType.OPTIONAL)
