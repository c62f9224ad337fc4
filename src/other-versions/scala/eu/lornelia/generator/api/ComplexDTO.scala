/*
 * Mixes DTO-building helpers into ComplexType[Property]. Each helper wraps a name (and, for enum
 * and property, a type) in the matching DTO property case class. It then passes that property to
 * the inherited add and returns add's result.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{ComplexType, EnumerationType, Property, Type}

trait ComplexDTO extends ComplexType[Property] {
  def text(basicName: String) = add(TextDTOProperty(basicName))

  def boolean(basicName: String) = add(BooleanDTOProperty(basicName))

  def int(basicName: String) = add(IntDTOProperty(basicName))

  def long(basicName: String) = add(LongDTOProperty(basicName))

  def double(basicName: String) = add(DoubleDTOProperty(basicName))

  def time(basicName: String) = add(TimeDTOProperty(basicName))

  def date(basicName: String) = add(DateDTOProperty(basicName))

  def enum(basicName: String, basicType: EnumerationType) = add(EnumerationDTOProperty(basicName, basicType))

  def uuid(basicName: String) = add(UUIDDTOProperty(basicName))

  def file(basicName: String) = add(FileDTOProperty(basicName))
  
  /**
   * Covers any Type that lacks a dedicated helper above.
   */
  def property(basicName: String, basicType: Type) = add(BasicDTOProperty(basicName, basicType))
}
