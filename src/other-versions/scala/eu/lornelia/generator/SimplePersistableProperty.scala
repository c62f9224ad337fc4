/*
 * Case class implementing PersistableProperty; propertyType defaults to PropertyType.REQUIRED when
 * not passed.
 */
package eu.lornelia.generator

case class SimplePersistableProperty(basicName: String, basicType: PersistableType, propertyType: PropertyType.Value = PropertyType.REQUIRED) extends PersistableProperty
