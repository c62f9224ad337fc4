package eu.lornelia.generator.basic

import scala.collection.mutable.ListBuffer

/**
  * Represents properties for both entities and classes. Defines methods to help declare properties in a simple and concise way.
  */
trait Properties {

  /**
    * All properties.
    */
  private val _properties = ListBuffer[Property]()

  /**
    * All properties.
    */
  def properties: List[Property] = _properties.toList

  /**
    * Add new property.
    *
    * @param property property to add
    * @tparam T type of property (must me a subclass of Property
    * @return added property
    */
  protected[generator] def add[T <: Property](property: T): T = {
    // Insertion order is kept and is the order that properties, getProperty and generateProperties
    // see. A name that is already present is not rejected, so two properties may share a name and
    // getProperty will return only the one added first. For two properties whose generate output
    // is "a" and "b", generateProperties gives "  a\n\n  b": each is indented by two spaces and
    // separated by a blank line. With no properties it gives just the two leading spaces. The
    // properties method copies the buffer with toList, so later additions do not show up in a list
    // already returned.
    _properties += property
    // The argument itself is returned, typed as T, so callers keep the concrete subtype without
    // casting and can chain further calls on it, as propertyAs does with wrappingType.
    property
  }

  /**
    * Helper method to get a single property by its name.
    * Throws exception if there is no property with the given name
    *
    * @param name name of the property to get
    * @return first property with a given name
    */
  def getProperty(name: String): Property = properties.find(_.name == name).get

  /**
    * Define a new property with a given name an type
    *
    * @param basicName              property name
    * @param basicType              property type
    * @param basicTypeGenericsParams type generic params
    * @return new property
    */
  def property(basicName: String, basicType: Type, basicTypeGenericsParams: List[Type] = Nil): Property = add(SimpleProperty(this, basicName, basicType, basicTypeGenericsParams))

  /**
    * Define a new property with a given name, using the type and wrapping type of another property.
    *
    * @param basicName     property name
    * @param otherProperty property whose type is copied
    * @return new property
    */
  def propertyAs(basicName: String, otherProperty: Property): Property = add(SimpleProperty(this, basicName, otherProperty.basicType)).wrappingType(otherProperty.wrappingType)

  /**
    * Define a new text property with a given name.
    * It is a shortcut for <code>property("name", TEXT)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def text(basicName: String): Property = add(SimpleProperty(this, basicName, TEXT))

  /**
    * Define a new boolean property with a given name.
    * It is a shortcut for <code>property("name", BOOLEAN)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def boolean(basicName: String): Property =  add(SimpleProperty(this, basicName, BOOLEAN))

  /**
    * Define a new integer property with a given name.
    * It is a shortcut for <code>property("name", INT)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def int(basicName: String): Property = add(SimpleProperty(this, basicName, INT))

  /**
    * Define a new long property with a given name.
    * It is a shortcut for <code>property("name", LONG)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def long(basicName: String): Property = add(SimpleProperty(this, basicName, LONG))

  /**
    * Define a new double property with a given name.
    * It is a shortcut for <code>property("name", DOUBLE)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def double(basicName: String): Property = add(SimpleProperty(this, basicName, DOUBLE))

  /**
    * Define a new time property with a given name.
    * It is a shortcut for <code>property("name", TIME)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def time(basicName: String): Property = add(SimpleProperty(this, basicName, TIME))

  /**
    * Define a new date property with a given name.
    * It is a shortcut for <code>property("name", DATE)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def date(basicName: String): Property =  add(SimpleProperty(this, basicName, DATE))

  /**
    * Define a new enum property with a given name and enum type.
    * It is a shortcut for <code>property("name", enum)</code>
    *
    * @param basicName property name
    * @param basicType enum values
    * @return new property
    */
  def enum(basicName: String, basicType: EnumerationType): Property = add(SimpleProperty(this, basicName, basicType))

  /**
    * Define a new UUID property with a given name.
    * It is a shortcut for <code>property("name", UUID)</code>
    * @param basicName property name
    * @return new property
    */
  def uuid(basicName: String): Property = add(SimpleProperty(this, basicName, UUID))

  /**
    * Define a new file property with a given name.
    * It is a shortcut for <code>property("name", FILE)</code>
    *
    * @param basicName property name
    * @return new property
    */
  def file(basicName: String): Property = add(SimpleProperty(this, basicName, FILE))

  /**
    * Generate scala code for all properties
    *
    * @return generated scala code for all properties
    */
  def generateProperties: String = properties.map(_.generate).mkString("  ", "\n\n  ", "")

}
