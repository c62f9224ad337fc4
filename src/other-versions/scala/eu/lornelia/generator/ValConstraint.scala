/*
 * Keeps optional typed minimum and maximum bounds, both None until set, with chainable setters
 * that take either a plain value or an Option; passing None clears a bound.
 */
package eu.lornelia.generator

import eu.lornelia.generator.util.{ErrorModel, ErrorType}

trait ValConstraint[T] extends Constraint {
  var minVal: Option[T] = None
  var maxVal: Option[T] = None

  def maxVal(value: Option[T]): this.type = {
    maxVal = value
    this
  }

  def maxVal(value: T): this.type = maxVal(Some(value))

  def minVal(value: Option[T]): this.type = {
    minVal = value
    this
  }

  def minVal(value: T): this.type = minVal(Some(value))

  /**
   * Returns None when no minimum is set; otherwise "user" and "age" give USER_AGE_MIN as a
   * DATA_CONSTRAINT error, and maxValError gives USER_AGE_MAX in the same way.
   */
  def minValError(modelName: String, propertyName: String) = minVal.map(min => ErrorModel(s"${modelName.toUpperCase}_${propertyName.toUpperCase}_MIN", ErrorType.DATA_CONSTRAINT))

  def maxValError(modelName: String, propertyName: String) = maxVal.map(max => ErrorModel(s"${modelName.toUpperCase}_${propertyName.toUpperCase}_MAX", ErrorType.DATA_CONSTRAINT))
}
