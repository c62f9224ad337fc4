/*
 * Builds request-side API properties from persistence columns, choosing the concrete property
 * class from the column's runtime subclass. The query-property overload unpacks the name, column,
 * request type and operator, then delegates to the column-based factory. Callers of that factory
 * who omit the request type or operator get RequestType.SAME and Operator.EQUALS.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.Operator.Operator
import eu.lornelia.generator.persistence.RequestType.RequestType
import eu.lornelia.generator.persistence._

object APIRequestProperty {

  def property(queryProperty: RequestQueryProperty): APIRequestProperty = {
    property(queryProperty.basicName, queryProperty.mappedTo, queryProperty.request, queryProperty.operator)
  }

  /**
   * Dispatch follows the column's class: for example, an IntColumn yields an IntRequestProperty. A
   * column that matches none of these cases raises a MatchError at runtime.
   */
  def property(basicName: String, column: Column, request: RequestType = RequestType.SAME, operator: Operator = Operator.EQUALS): APIRequestProperty = {
    column match {
      case mappedTo: TextColumn => TextRequestProperty(basicName, mappedTo.propertyType, request, operator)
      case mappedTo: BooleanColumn => BooleanRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: IntColumn => IntRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: FileColumn => FileRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: ImageColumn => ImageRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: TimeColumn => TimeRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: DateColumn => DateRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: EnumerationColumn => EnumerationRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: ReferenceColumn => ReferenceRequestProperty(basicName, mappedTo, request, operator)
      case mappedTo: IdColumn => IdRequestProperty(basicName, mappedTo, request, operator)
    }
  }

}

/**
 * Combines the API-side type derivation with the request-side members of RequestProperty.
 */
trait APIRequestProperty extends APIProperty with RequestProperty
