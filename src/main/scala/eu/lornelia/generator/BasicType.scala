/*
 * Declares a type by a name and a default value, both held as strings.
 */
package eu.lornelia.generator

trait BasicType {
  def name: String
  def defaultValue: String
}
