/*
 * Turns query properties, or a name paired with a column, into a Property, choosing the DTO
 * property class from the runtime type of the column. There are two styles of entry. Response
 * properties carry a wrapping type that is passed on unchanged. Request properties carry a request
 * type and an operator instead. The query-property overloads only unpack their fields and hand
 * them to the matching name-and-column overload, where the pattern match picks the class.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{
  BooleanColumn, Column, DateColumn, EnumerationColumn, FileColumn, IntColumn, Operator, RequestQueryProperty,
  RequestType, ResponseQueryProperty, TextColumn, TimeColumn
}
import eu.lornelia.generator.persistence.Operator.Operator
import eu.lornelia.generator.persistence.RequestType.RequestType
import eu.lornelia.generator.{Property, WrappingType}

object DTOProperty {
  def property(queryProperty: ResponseQueryProperty): Property = {
    property(queryProperty.basicName, queryProperty.mappedTo, queryProperty.responseWrappedWith)
  }

  /**
   * Each column type maps to its own class; for example, a TextColumn named "title" yields a
   * TextDTOProperty built with "title" and the same wrapping.
   */
  def property(basicName: String, column: Column, wrapWith: WrappingType.WrappingType): Property = column match {
    case col: TextColumn        => new TextDTOProperty(basicName, col, wrapWith)
    case col: BooleanColumn     => new BooleanDTOProperty(basicName, col, wrapWith)
    case col: IntColumn         => new IntDTOProperty(basicName, col, wrapWith)
    case col: FileColumn        => new FileDTOProperty(basicName, col, wrapWith)
    case col: TimeColumn        => new TimeDTOProperty(basicName, col, wrapWith)
    case col: DateColumn        => new DateDTOProperty(basicName, col, wrapWith)
    case col: EnumerationColumn => new EnumerationDTOProperty(basicName, col, wrapWith)
  }

  def property(queryProperty: RequestQueryProperty): Property = {
    property(queryProperty.basicName, queryProperty.mappedTo, queryProperty.request, queryProperty.operator)
  }

  /**
   * Thanks to the defaults, a call with only a name and a column builds a property with
   * RequestType.SAME and Operator.EQUALS.
   */
  def property(basicName: String,
               column: Column,
               request: RequestType = RequestType.SAME,
               operator: Operator = Operator.EQUALS): Property = {
    column match {
      case col: TextColumn    => new TextDTOProperty(basicName, col, request, operator)
      case col: BooleanColumn => new BooleanDTOProperty(basicName, col, request, operator)
      case col: IntColumn     => new IntDTOProperty(basicName, col, request, operator)
      case col: FileColumn    => new FileDTOProperty(basicName, col, request, operator)
      case col: TimeColumn    => new TimeDTOProperty(basicName, col, request, operator)
      case col: DateColumn    => new DateDTOProperty(basicName, col, request, operator)
      case col: EnumerationColumn =>
        new EnumerationDTOProperty(basicName, col, request, operator)
    }
  }
}
