/*
 * Works out how a request parameter for a property is wrapped by looking up three things in a
 * fixed table: the property's own wrapping, the request type and the operator. Each base wrapping
 * has nine rows, one for each pair of request type and operator. In every row LIKE gives the same
 * result as EQUALS, so only EQUALS and IN differ.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.WrappingType.WrappingType
import eu.lornelia.generator.WrappingType

/**
 * A base wrapping other than REQUIRED, OPTIONAL or MULTIPLE matches no case and throws a
 * scala.MatchError.
 */
object RequestProperty {
  // Wrapping of a request parameter, derived from the property's wrapping, the request type and the operator.
  def wrappingType(basicWrappingType: WrappingType, request: RequestType.RequestType, operator: Operator.Operator) : WrappingType = (basicWrappingType, request, operator) match {
    // With a REQUIRED base, MANDATORY and SAME agree, and OPTIONAL_REQUEST adds an optional layer;
    // for example, REQUIRED with OPTIONAL_REQUEST and IN gives OPTIONAL_MULTIPLE.
    case (WrappingType.REQUIRED, RequestType.MANDATORY, Operator.EQUALS) => WrappingType.REQUIRED
    case (WrappingType.REQUIRED, RequestType.MANDATORY, Operator.LIKE) => WrappingType.REQUIRED
    case (WrappingType.REQUIRED, RequestType.MANDATORY, Operator.IN) => WrappingType.MULTIPLE
    case (WrappingType.REQUIRED, RequestType.OPTIONAL_REQUEST, Operator.EQUALS) => WrappingType.OPTIONAL
    case (WrappingType.REQUIRED, RequestType.OPTIONAL_REQUEST, Operator.LIKE) => WrappingType.OPTIONAL
    case (WrappingType.REQUIRED, RequestType.OPTIONAL_REQUEST, Operator.IN) => WrappingType.OPTIONAL_MULTIPLE
    case (WrappingType.REQUIRED, RequestType.SAME, Operator.EQUALS) => WrappingType.REQUIRED
    case (WrappingType.REQUIRED, RequestType.SAME, Operator.LIKE) => WrappingType.REQUIRED
    case (WrappingType.REQUIRED, RequestType.SAME, Operator.IN) => WrappingType.MULTIPLE

    // MANDATORY drops the property's optionality, so an OPTIONAL base gives REQUIRED, or MULTIPLE
    // for IN, while SAME keeps OPTIONAL.
    case (WrappingType.OPTIONAL, RequestType.MANDATORY, Operator.EQUALS) => WrappingType.REQUIRED
    case (WrappingType.OPTIONAL, RequestType.MANDATORY, Operator.LIKE) => WrappingType.REQUIRED
    case (WrappingType.OPTIONAL, RequestType.MANDATORY, Operator.IN) => WrappingType.MULTIPLE
    // An optional request on an optional property nests to OPTIONAL_OPTIONAL, but IN gives
    // OPTIONAL_MULTIPLE, not a triple wrapping.
    case (WrappingType.OPTIONAL, RequestType.OPTIONAL_REQUEST, Operator.EQUALS) => WrappingType.OPTIONAL_OPTIONAL
    case (WrappingType.OPTIONAL, RequestType.OPTIONAL_REQUEST, Operator.LIKE) => WrappingType.OPTIONAL_OPTIONAL
    case (WrappingType.OPTIONAL, RequestType.OPTIONAL_REQUEST, Operator.IN) => WrappingType.OPTIONAL_MULTIPLE
    case (WrappingType.OPTIONAL, RequestType.SAME, Operator.EQUALS) => WrappingType.OPTIONAL
    case (WrappingType.OPTIONAL, RequestType.SAME, Operator.LIKE) => WrappingType.OPTIONAL
    case (WrappingType.OPTIONAL, RequestType.SAME, Operator.IN) => WrappingType.OPTIONAL_MULTIPLE

    // A MULTIPLE base with IN nests to MULTIPLE_MULTIPLE, while OPTIONAL_REQUEST gives
    // OPTIONAL_MULTIPLE for every operator, IN included.
    case (WrappingType.MULTIPLE, RequestType.MANDATORY, Operator.EQUALS) => WrappingType.MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.MANDATORY, Operator.LIKE) => WrappingType.MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.MANDATORY, Operator.IN) => WrappingType.MULTIPLE_MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.OPTIONAL_REQUEST, Operator.EQUALS) => WrappingType.OPTIONAL_MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.OPTIONAL_REQUEST, Operator.LIKE) => WrappingType.OPTIONAL_MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.OPTIONAL_REQUEST, Operator.IN) => WrappingType.OPTIONAL_MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.SAME, Operator.EQUALS) => WrappingType.MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.SAME, Operator.LIKE) => WrappingType.MULTIPLE
    case (WrappingType.MULTIPLE, RequestType.SAME, Operator.IN) => WrappingType.MULTIPLE_MULTIPLE
  }
}
