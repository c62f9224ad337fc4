/*
 * Access levels for generated members: private, protected and public.
 */
package eu.lornelia.generator

object Visibility extends Enumeration {
  type Visibility = Value
  val PRIVATE, PROTECTED, PUBLIC = Value
}
