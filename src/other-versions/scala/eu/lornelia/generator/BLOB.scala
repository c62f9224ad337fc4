/*
 * Persistable type named java.sql.Blob, with the text null as default.
 */
package eu.lornelia.generator

object BLOB extends PersistableType {
  val name: String = "java.sql.Blob"
  val defaultValue: String = "null"
}
