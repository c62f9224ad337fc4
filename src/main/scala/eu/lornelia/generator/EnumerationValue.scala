package eu.lornelia.generator

case class EnumerationValue(
    enum: EnumerationTypeDeclaration,
    name: String
) extends Value {
  /**
   * Renders as the enum name and value name joined by a dot, e.g. "Color" and "Red" give
   * "Color.Red".
   */
  val value = s"${enum.name}.$name"

  var typee: Type = Type(enum)

}
