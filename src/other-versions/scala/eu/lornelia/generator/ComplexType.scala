/*
 * Mixes Type and Properties, merging every property's errors, each tagged with this type's name.
 */
package eu.lornelia.generator

import eu.lornelia.generator.util.ErrorModel

trait ComplexType extends Type with Properties {

  val defaultValue: String = "null"

  def name: String

  /**
   * No properties yields an empty list.
   */
  def errors: List[ErrorModel] = properties.map(_.errors(name)).flatten
}
