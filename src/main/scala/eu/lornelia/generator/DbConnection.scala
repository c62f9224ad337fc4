/*
 * Database access kinds; any value but NO_SESSION gives the generated method an implicit Session.
 */
package eu.lornelia.generator

object DbConnection extends Enumeration {
  type DbConnection = Value
  val NO_SESSION, SESSION, TRANSACTION = Value
}
