/*
 * Enumeration type whose values are registered through value, each backed by a mutable ListBuffer.
 */
package eu.lornelia.generator

import scala.collection.mutable.ListBuffer

/**
 * As a case class, equality and hashing use only name, not the registered values.
 */
case class EnumerationType(name: String) extends Type {
  def values = _values.toList

  val _values = new ListBuffer[EnumerationValue]

  /**
   * Appends in call order, so the same name twice gives two entries.
   */
  def value(name: String) = {
    val enumerationValue = new EnumerationValue(this, name)
    _values += enumerationValue
    enumerationValue
  }

  def values(names: String*) = names.map(value).toList
}
