package eu.lornelia.generator

/**
 * Convert to and from List and Option.
 */
trait InternalTypeSupport {

  /**
   * Converts general type to internal type, recursively converting the generic parameters of List and Option;
   * any other type is returned unchanged.
   */
  def convertToInternal(generalType: Type): Type = generalType.declaration match {
    case LIST => new Type(LIST, generalType.genericParams.map(convertToInternal(_)))
    case OPTION => new Type(OPTION, generalType.genericParams.map(convertToInternal(_)))
    case _ => generalType
  }

  def convertFromInternalType(internalType: Type, what: String, generalType: Type): String = (internalType.declaration, what, generalType.declaration) match {
    // Equal types, generic parameters included, return the expression unchanged, so a plain type
    // needs no conversion code.
    case (_, what, _) if internalType == generalType => what
    case (OPTION, "None", OPTION) => "None"
    // Nested wrappers recurse with the element named "value". For example, Option[List[X]] becomes
    // "x.map(value => value.map(value => ...))".
    case (OPTION, what, OPTION) => s"$what.map(value => ${convertFromInternalType(internalType.wrappedType, "value", generalType.wrappedType)})"
    case (LIST, "Nil", LIST) => "Nil"
    case (LIST, what, LIST) => s"$what.map(value => ${convertFromInternalType(internalType.wrappedType, "value", generalType.wrappedType)})"
  }

  def convertToInternalType(generalType: Type, what: String, internalType: Type): String = (generalType.declaration, what, internalType.declaration) match {
    // This compares whole types, including generic parameters, not just declarations. Any other
    // combination throws a MatchError.
    case (_, _, _) if generalType == internalType => what
    case (OPTION, "None", OPTION) => "None"
    case (OPTION, what, OPTION) => s"$what.map(value => ${convertToInternalType(generalType.wrappedType, "value", internalType.wrappedType)})"
    case (LIST, "Nil", LIST) => "Nil"
    case (LIST, what, LIST) => s"$what.map(value => ${convertToInternalType(generalType.wrappedType, "value", internalType.wrappedType)})"
  }
}
