/*
 * Plain APIGroup whose custom complex types default to an empty list.
 */
package eu.lornelia.generator.api

case class ServiceAPIGroup(
  name: String,
  apis: List[Api],
  customComplexTypes: List[DTO] = List()
) extends APIGroup
