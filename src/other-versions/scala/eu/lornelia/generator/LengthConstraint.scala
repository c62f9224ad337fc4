/*
 * Adds optional minimum and maximum length limits to a Constraint, with chainable setters that
 * return this.type so calls keep the concrete type, and builds data-constraint errors only for
 * limits that are set.
 */
package eu.lornelia.generator

import eu.lornelia.generator.util.{ErrorModel, ErrorType}

trait LengthConstraint extends Constraint {
  var minLength: Option[Long] = None
  var maxLength: Option[Long] = None
  def maxLength(length: Option[Long]): this.type = {
    this.maxLength = length
    this
  }
  def maxLength(length: Long): this.type = maxLength(Some(length))
  def minLength(length: Option[Long]): this.type = {
    this.minLength = length
    this
  }
  def minLength(length: Long): this.type = minLength(Some(length))

  /**
   * With a minimum set, model "user" and property "name" give code USER_NAME_MIN_LENGTH; an unset
   * minimum gives None.
   */
  def minLengthError(modelName: String, propertyName: String): Option[ErrorModel] =
    minLength.map(min => new ErrorModel(s"${modelName.toUpperCase()}_${propertyName.toUpperCase()}_MIN_LENGTH", ErrorType.DATA_CONSTRAINT))

  def maxLengthError(modelName: String, propertyName: String): Option[ErrorModel] =
    maxLength.map(max => new ErrorModel(s"${modelName.toUpperCase()}_${propertyName.toUpperCase()}_MAX_LENGTH", ErrorType.DATA_CONSTRAINT))

}
