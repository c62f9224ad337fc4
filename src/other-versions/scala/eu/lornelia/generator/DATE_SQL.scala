/*
 * Persistable type named java.sql.Date, with the text null as default.
 */
package eu.lornelia.generator

object DATE_SQL extends PersistableType {
  val name: String = "java.sql.Date"
  val defaultValue: String = "null"
}
