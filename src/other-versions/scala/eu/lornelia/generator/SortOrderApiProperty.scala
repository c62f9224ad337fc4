/*
 * Required sortOrder parameter whose generator type is sortOrder.
 */
package eu.lornelia.generator

object SortOrderApiProperty extends APIProperty {
  val basicName = "sortOrder"
  val generatorType: GeneratorType = sortOrder
  val propertyType = PropertyType.REQUIRED
}
