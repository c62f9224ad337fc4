/*
 * Marks an API as error-returning; WITH_ERRORS wraps generated results in Try.
 */
package eu.lornelia.generator

object Errorable extends Enumeration {
  type Errorable = Value
  val WITH_ERRORS, WITHOUT_ERRORS = Value
}
