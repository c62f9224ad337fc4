/*
 * Declares the SortOrder enumeration type with two values, ASC then DESC.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.EnumerationType

object sortOrder extends EnumerationType("SortOrder") {
  value("ASC")
  value("DESC")
}
