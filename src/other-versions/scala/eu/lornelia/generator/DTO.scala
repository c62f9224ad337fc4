/*
 * A ComplexType made of a name and a list of properties, with a parent class name that stays None
 * unless one is given.
 */
package eu.lornelia.generator

case class DTO(name: String,
               properties: List[Property],
               parentClass: Option[String] = None) extends ComplexType
