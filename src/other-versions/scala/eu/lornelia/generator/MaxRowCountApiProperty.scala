/*
 * Paging page-size parameter: a required integer named maxRowCount.
 */
package eu.lornelia.generator

object MaxRowCountApiProperty extends APIProperty {
  val basicName = "maxRowCount"
  val generatorType: GeneratorType = INT
  val propertyType = PropertyType.REQUIRED
}
