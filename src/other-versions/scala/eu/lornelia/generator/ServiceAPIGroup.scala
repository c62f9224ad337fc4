/*
 * API group given directly by name, APIs and optional complex types.
 */
package eu.lornelia.generator

case class ServiceAPIGroup(name: String, apis: List[Api], customComplexTypes: List[ComplexType] = Nil) extends APIGroup
