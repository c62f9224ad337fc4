/*
 * Describes the driver's Session type, renamed on import.
 */
package eu.lornelia.generator.persistence.noSql

import eu.lornelia.generator.SimpleClass

object CASSANDRA_SESSION
  extends SimpleClass(name = "CassandraSession", packagee = Some("com.datastax.driver.core")) {
  override val importt = packagee.map { pkg =>
    // Yields Some("com.datastax.driver.core.{Session => CassandraSession}").
    s"""$pkg.{Session => $name}"""
  }
}
