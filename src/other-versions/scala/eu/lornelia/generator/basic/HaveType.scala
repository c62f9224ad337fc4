/*
 * Mixin that gives a typed element chainable setters for its wrapping and extra type parameters,
 * and derives its full data type from them. Each setter mutates the instance and returns it, so
 * calls chain. dataType reads wrappingType when it is called, so whichever setter ran last decides
 * the result; for example, multiple followed by optional yields OPTION(basicType).
 */
package eu.lornelia.generator.basic

import eu.lornelia.generator.basic.WrappingType.WrappingType

import scala.collection.mutable.ListBuffer

trait HaveType {

  def basicType: Type

  def basicTypeGenericsParams: List[Type]

  private val _typeParams = new ListBuffer[Type]()

  /**
   * Returns an immutable copy, so lists already returned do not change when typeParam is called
   * later.
   */
  def typeParams = _typeParams.toList

  def typeParam(typeParam: Type): this.type = {
    _typeParams += typeParam
    this
  }

  var wrappingType = WrappingType.REQUIRED

  def wrappingType(wrappingType: WrappingType): this.type = {
    this.wrappingType = wrappingType
    this
  }

  def optional: this.type = {
    this.wrappingType = WrappingType.OPTIONAL
    this
  }

  def multiple: this.type = {
    this.wrappingType = WrappingType.MULTIPLE
    this
  }

  def dataType: Type =
    wrappingType match {
      case WrappingType.REQUIRED => basicType
      case WrappingType.OPTIONAL => OPTION(basicType)
      case WrappingType.MULTIPLE => LIST(basicType)
      case WrappingType.OPTIONAL_OPTIONAL => OPTION(OPTION(basicType))
      case WrappingType.OPTIONAL_MULTIPLE => OPTION(LIST(basicType))
      case WrappingType.MULTIPLE_OPTIONAL => LIST(OPTION(basicType))
      case WrappingType.MULTIPLE_MULTIPLE => LIST(LIST(basicType))
      case WrappingType.OPTIONAL_MULTIPLE_MULTIPLE => OPTION(LIST(LIST(basicType)))
    }
}
