/*
 * Paging offset parameter: a required integer named from.
 */
package eu.lornelia.generator

object FromApiProperty extends APIProperty {
  val basicName = "from"
  val generatorType: GeneratorType = INT
  val propertyType = PropertyType.REQUIRED
}
