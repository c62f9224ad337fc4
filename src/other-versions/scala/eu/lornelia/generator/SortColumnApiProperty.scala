/*
 * Optional sortColumn parameter typed by a search API's own sort enum.
 */
package eu.lornelia.generator

class SortColumnApiProperty(requestSortType: EnumerationType) extends APIProperty {
  val basicName = "sortColumn"
  val generatorType: GeneratorType = requestSortType
  val propertyType = PropertyType.OPTIONAL
}
