/*
 * A property mixin that fixes basicType to UUID and adds no constraint.
 */
package eu.lornelia.generator

trait UUIDProperty extends Property {
  val basicType: Type = UUID
}
