/*
 * Lists the three error categories that ErrorModel maps onto generated exception parents.
 */
package eu.lornelia.generator.util

object ErrorType extends Enumeration {
  type ErrorType = Value
  val UNAUTHORIZED, DATA_CONSTRAINT, BAD_REQUEST = Value
}
