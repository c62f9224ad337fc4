package eu.lornelia.generator

case class EnumerationValue(
    enum: EnumerationTypeDeclaration,
    name: String
) extends Value {
  /**
   * Renders as the enum name and the upper-cased value name, as the generated constants are,
   * joined by a dot, e.g. "Color" and "Red" give "Color.RED".
   */
  val value = s"${enum.name}.${name.toUpperCase}"

  var typee: Type = Type(enum)

}
