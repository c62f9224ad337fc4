/*
 * A named group of APIs plus the custom DTOs it declares.
 */
package eu.lornelia.generator.api

trait APIGroup {
  def name: String

  def apis: List[Api]

  def customComplexTypes: List[DTO]
}
