/*
 * Shape of an API's response: nothing, one item, a list or a page.
 */
package eu.lornelia.generator.api

object APIResponseType extends Enumeration {
  val NONE, SINGLE, LIST, PAGED = Value
}
