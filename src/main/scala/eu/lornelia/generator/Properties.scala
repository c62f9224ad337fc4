package eu.lornelia.generator

import scala.collection.mutable.ListBuffer

/**
  * Trait for all classes or types that have properties
  */
trait Properties {
  
  /**
   * Properties added to this holder, in order of addition.
   */
  private val _properties = new ListBuffer[Property]()

  /** Get all properties **/
  def properties: List[Property] = _properties.toList;

  /**
   * Appends and returns the same instance typed as T, so callers keep the concrete subtype. Names
   * are not checked, so a duplicate name is stored too.
   */
  protected[generator] def add[T <: Property](property: T): T = {
    _properties += property

    property
  }

  def getProperty(name: String) = {
    // Returns the first property with a matching name. Get throws NoSuchElementException when none
    // matches.
    properties.find(_.name == name).get
  }

  /**
   * String property.
   * @param basicName name of the property
   * @return new property
   */
  def text(basicName: String): Property = add(SimpleProperty(this, basicName, Type(TEXT)))

  /**
   * Boolean property.
   * @param basicName name of the property
   * @return new property
   */
  def boolean(basicName: String): Property = add(SimpleProperty(this, basicName, Type(BOOLEAN)))

  /**
   * Integer property.
   * @param basicName name of the property
   * @return new property
   */
  def int(basicName: String): Property = add(SimpleProperty(this, basicName, Type(INT)))

  /**
   * Long property.
   * @param basicName name of the property
   * @return new property
   */
  def long(basicName: String): Property = add(SimpleProperty(this, basicName, Type(LONG)))

  /**
   * Double property.
   * @param basicName name of the property
   * @return new property
   */
  def double(basicName: String): Property = add(SimpleProperty(this, basicName, Type(DOUBLE)))

  /**
   * Time property.
   * @param basicName name of the property
   * @return new property
   */
  def time(basicName: String): Property = add(SimpleProperty(this, basicName, Type(TIME)))

  /**
   * Date property.
   * @param basicName name of the property
   * @return new property
   */
  def date(basicName: String): Property = add(SimpleProperty(this, basicName, Type(DATE)))

  /**
   * Enumeration property.
   * @param basicName name of the property
   * @param basicType enumeration type of the property
   * @return new property
   */
  def `enum`(basicName: String, basicType: EnumerationTypeDeclaration): Property = 
    add(SimpleProperty(this, basicName, Type(basicType)))

  /**
   * UUID property.
   * @param basicName name of the property
   * @return new property
   */
  def uuid(basicName: String): Property = add(SimpleProperty(this, basicName, Type(UUID)))

  /**
   * File property.
   * @param basicName name of the property
   * @return new property
   */
  def file(basicName: String): Property = add(SimpleProperty(this, basicName, Type(FILE)))
  
  /**
   * Generic form for any Type, including ones without a dedicated helper above.
   */
  def property(basicName: String, typee: Type): Property = add(SimpleProperty(this, basicName, typee))
  
  def propertyAs(basicName: String, otherProperty: Property): Property = {
    // Only the type and the four bounds below are taken from otherProperty. The new property
    // belongs to this holder, not to the other property's owner.
    val newProperty = SimpleProperty(this, basicName, otherProperty.typee)
    
      newProperty.minSize = otherProperty.minSize
      newProperty.maxSize = otherProperty.maxSize
      newProperty.minVal = otherProperty.minVal
      newProperty.maxVal = otherProperty.maxVal
    
    // The copied bounds are set before the property is added, so it never appears in the list
    // without them.
    add(newProperty)
  }
  
    /**
   * Generates properties to scala code.
   * @return scala code for the properties.
   */
  def generateProperties: String = properties.map(property ⇒ property.generate).mkString("  ", "\n\n  ", "")

  /**
   * Get list of dependencies that the properties have.
   * @return dependencies of the properties.
   */
  def propertiesDependecies = properties.map(property => property.dependsOn).flatten.distinct
}
