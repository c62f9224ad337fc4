/*
 * HTTP methods for a Rest mapping; crud picks one per operation.
 */
package eu.lornelia.generator

object RestType extends Enumeration {
  type RestType = Value
  val GET, POST, PUT, DELETE = Value
}
