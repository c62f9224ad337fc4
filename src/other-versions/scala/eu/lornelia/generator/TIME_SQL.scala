/*
 * Persistable type named java.sql.Timestamp, with the text null as default.
 */
package eu.lornelia.generator

object TIME_SQL extends PersistableType {
  val name: String = "java.sql.Timestamp"
  val defaultValue: String = "null"
}
