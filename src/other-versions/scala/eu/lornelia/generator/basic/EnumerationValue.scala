package eu.lornelia.generator.basic

case class EnumerationValue(basicType: EnumerationType, name: String) extends Value {
  /**
   * Qualified by the enumeration name, e.g. type "Color" and name "Red" give "Color.Red".
   */
  val value = s"${basicType.name}.$name"
}
