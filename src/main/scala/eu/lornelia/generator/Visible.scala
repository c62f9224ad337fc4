/*
 * Enumeration of PRIVATE, PROTECTED and PUBLIC, with the Visible alias naming its Value type.
 */
package eu.lornelia.generator

object Visible extends Enumeration {
  type Visible = Value

  val PRIVATE, PROTECTED, PUBLIC = Value
}
