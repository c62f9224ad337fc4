/*
 * Common contract for enumeration values: each exposes its string name.
 */
package eu.lornelia.generator

trait Enum {
  def name: String
}
