/*
 * Builds Values whose text refers to a property or a method call. Each factory picks a concrete
 * Value by matching the basic type, then copies the wrapping of the property or method.
 */
package eu.lornelia.generator.basic

trait Value extends HaveType {

  def value: String

  def basicTypeGenericsParams: List[Type] = List()
}

object Value {

  def propertyValue(propertyOf: String, property: Property): Value = {
    value(s"${propertyOf}.${property.name}", property.basicType).wrappingType(property.wrappingType)
  }

  def methodValue(methodOf: String, method: Method, withProperties: Map[String, Value]): Value = {
    // Turns each entry into "name = value text", so Map(a -> x) yields "a = x". The entries are
    // joined in the map's iteration order.
    val properties = withProperties.map { nameValue => s"${nameValue._1} = ${nameValue._2.value}"}
    val nameWithProperties = s"${methodOf}.${method.name}(${properties.mkString(", ")})"
    value(nameWithProperties, method.basicType).wrappingType(method.wrappingType)
  }

  def value(value: String, basicType: Type): Value = {
    basicType match {
      case TEXT => TextValue(value)
      case FILE => FileValue(value)
      case TIME => TimeValue(value)
      case DATE => DateValue(value)
      case e: EnumerationType => EnumerationValue(e, value)
    }
  }
}
