/*
 * Marker trait for DAO-level properties; it adds no members to Property.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator._

trait DaoProperty extends Property
