/*
 * Whether an API can return errors; the APIs here default to WITHOUT_ERRORS.
 */
package eu.lornelia.generator.api

object Errorable extends Enumeration {
  type Errorable = Value
  val WITH_ERRORS, WITHOUT_ERRORS = Value
}
