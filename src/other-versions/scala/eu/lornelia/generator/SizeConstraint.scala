/*
 * Keeps mutable minimum and maximum size limits, with chainable setters that return this.type, and
 * builds DATA_CONSTRAINT error models from a model name and a property name.
 */
package eu.lornelia.generator

import eu.lornelia.generator.util.{ErrorModel, ErrorType}

trait SizeConstraint extends Constraint {
  var minSize: Long = 0
  var maxSize: Long = Sizes.TINY_MAX - 1

  def maxSize(size: Long): this.type = {
    maxSize = size
    this
  }

  def minSize(size: Long): this.type = {
    minSize = size
    this
  }

  /**
   * Both names are upper-cased and joined with underscores, so "user" and "name" give
   * USER_NAME_MIN_SIZE, or USER_NAME_MAX_SIZE from maxSizeError.
   */
  def minSizeError(modelName: String, propertyName: String) = ErrorModel(s"${modelName.toUpperCase}_${propertyName.toUpperCase}_MIN_SIZE", ErrorType.DATA_CONSTRAINT)

  def maxSizeError(modelName: String, propertyName: String) = ErrorModel(s"${modelName.toUpperCase}_${propertyName.toUpperCase}_MAX_SIZE", ErrorType.DATA_CONSTRAINT)
}
