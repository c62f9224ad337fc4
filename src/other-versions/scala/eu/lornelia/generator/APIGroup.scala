/*
 * A named set of APIs, plus extra complex types whose classes are also generated.
 */
package eu.lornelia.generator

trait APIGroup {
  def name: String
  def apis: List[Api]
  def customComplexTypes: List[ComplexType]
}
