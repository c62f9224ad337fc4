/*
 * Database access mode an API declares: no session, a session or a transaction.
 */
package eu.lornelia.generator.api

object DbConnection extends Enumeration {
  type DbConnection = Value
  val NO_SESSION, SESSION, TRANSACTION = Value
}
