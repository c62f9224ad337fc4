/*
 * Turns a named error and its category into an object declaration whose parent is the exception
 * that matches the category.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.basic.{Object, SimpleObject, TextValue}
import eu.lornelia.generator.util.ErrorType.ErrorType

case class ErrorModel(name: String, errorType: ErrorType) {

  /**
   * Builds a SimpleObject named after the error that holds one TextValue with the same name, so
   * ErrorModel("X", BAD_REQUEST) yields X with parent BadRequestException; the three cases cover
   * every ErrorType value.
   */
  def asScala: Object = errorType match {
    case ErrorType.BAD_REQUEST =>
      new SimpleObject(
        name,
        TextValue(name) :: Nil
      ).parent(BadRequestException)
    case ErrorType.DATA_CONSTRAINT =>
      new SimpleObject(
        name,
        TextValue(name) :: Nil
      ).parent(DataConstraintException)
    case ErrorType.UNAUTHORIZED =>
      new SimpleObject(
        name,
        TextValue(name) :: Nil
      ).parent(UnauthorizedException)
  }
}
