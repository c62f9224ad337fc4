package eu.lornelia.generator.api

import eu.lornelia.generator.PropertyType.PropertyType
import eu.lornelia.generator._
import eu.lornelia.generator.persistence._

case class TransferableRequestProperty(basicName: String,
                                       basicType: TransferableType,
                                       basicPropertyType: PropertyType,
                                       request: RequestType.RequestType,
                                       operator: Operator.Operator)
  extends Property {

  /**
   * Reference columns get an "Id" suffix, so "owner" becomes "ownerId"; other columns keep their
   * name.
   */
  def this(basicName: String, mappedTo: Column, request: RequestType.RequestType, operator: Operator.Operator) {
    this(mappedTo match {
      case _: ReferenceColumn => basicName + "Id"
      case _ => basicName
    }, mappedTo.generatorType.transferableType, mappedTo.propertyType, request, operator)
  }

  def this(queryProperty: RequestQueryProperty) {
    this(queryProperty.basicName, queryProperty.mappedTo, queryProperty.request, queryProperty.operator)
  }

  /**
   * Cases are tried in order, so an IN operator wins over a MULTIPLE property type. Computed once,
   * on first use.
   */
  override lazy val dataType: BasicType = (request, basicPropertyType, operator) match {
    // property becomes list when comparing with multiple values
    case (RequestType.MANDATORY, _, Operator.IN) =>
      LIST(basicType)
    // default when property doesn't have request name
    case (RequestType.MANDATORY, _, _) =>
      basicType
    // when this property is optioanl and compared with multiple values it becomes optional list
    case (RequestType.OPTIONAL_REQUEST, _, Operator.IN) =>
      OPTION(LIST(basicType))
    // when this property is optioanl buit accepts mupltiple values
    case (RequestType.OPTIONAL_REQUEST, PropertyType.MULTIPLE, _) =>
      OPTION(super.dataType)
    // when property is optional it adds question mark
    case (RequestType.OPTIONAL_REQUEST, _, _) =>
      OPTION(super.dataType)
    // when property is same, but original accepted multiple values it becomes list
    case (RequestType.SAME, _, Operator.IN) =>
      LIST(basicType)
    case (RequestType.SAME, PropertyType.MULTIPLE, _) =>
      LIST(basicType)
    // default where original same as before
    case (RequestType.SAME, _, _) =>
      super.dataType
  }

  /**
   * A mandatory request always makes the property REQUIRED, whatever the column's own type; other
   * requests keep the column's type.
   */
  lazy val propertyType = {
    request match {
      case RequestType.MANDATORY => PropertyType.REQUIRED
      case RequestType.SAME => basicPropertyType
      case RequestType.OPTIONAL_REQUEST => basicPropertyType
    }
  }
}
