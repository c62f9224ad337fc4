/*
 * Defines visibility levels PRIVATE, PROTECTED and PUBLIC; the alias Visible names their type.
 */
package eu.lornelia.generator.basic

object Visible extends Enumeration {
  type Visible = Value
  val PRIVATE, PROTECTED, PUBLIC = Value
}
