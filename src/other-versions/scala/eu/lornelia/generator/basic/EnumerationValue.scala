package eu.lornelia.generator.basic

case class EnumerationValue(basicType: EnumerationType, name: String) extends Value {
  /**
   * Qualified by the enumeration name and upper-cased as the generated constants are, e.g. type
   * "Color" and name "Red" give "Color.RED".
   */
  val value = s"${basicType.name}.${name.toUpperCase}"
}
