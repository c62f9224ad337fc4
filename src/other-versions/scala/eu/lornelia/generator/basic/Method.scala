/*
 * Renders a Declaration as the text of a Scala method signature. The chainable setters fallible
 * and dontForceParentheses change mutable flags and return the same instance. The fallible flag
 * wraps dataType in TRY, and declaration then uses that type as the return type. Equality ignores
 * case in the name and compares parameter types in order.
 */
package eu.lornelia.generator.basic

trait Method extends Declaration {

  var isFallible: Boolean = false

  def fallible: this.type = {
    isFallible = true
    this
  }

  private var forceParentheses = true
  def dontForceParentheses: this.type = {
    forceParentheses = false
    this
  }

  // Fallible methods return their type wrapped in TRY
  override def dataType: Type = {
    if (isFallible) TRY(super.dataType) else super.dataType
  }

  /**
   * Emits trace-call source without implicit parameters; for foo(a, b) it yields
   * logger.trace(s".foo(a: ${a}, b: ${b})"), since $$ writes a literal dollar.
   */
  def generateLogTrace =
    s"""logger.trace(s".$name(${properties.filterNot(_.isImplicit).map(property => s"${property.name}: $${${property.name}}").mkString(", ")})")"""

  override def declaration: String = {
    val nonImplicitProperties = properties.filter(!_.isImplicit).map(_.declaration(false))
    val implicitProperties = properties.filter(_.isImplicit).map(property => s"${property.name}: ${property.dataType.name}")
    // With no plain parameters, the default gives "def foo()", and dontForceParentheses gives "def
    // foo".
    val propertiesDefinition = if (forceParentheses || nonImplicitProperties.nonEmpty) nonImplicitProperties.mkString("(", ", ", ")") else ""
    val implicitPropertiesDefinition = if (implicitProperties.nonEmpty) implicitProperties.mkString("(implicit ", ", ", ")") else ""
    val returnType = s": ${dataType.asType(genericParameters = basicTypeGenericsParams)}"

    s"def $name$generateGenerics$propertiesDefinition$implicitPropertiesDefinition$returnType"
  }

  override def equals(o: Any): Boolean = {
    o match {
      case other: Method =>
        other.name.equalsIgnoreCase(name) && other.properties.map(_.dataType) == properties.map(_.dataType)

      case _ => false
    }
  }

  /**
   * Hashes only the uppercased name, so methods equal ignoring case share a hash.
   */
  override def hashCode(): Int = name.toUpperCase.hashCode
}
