/*
 * Lists the ways an API returns its result: nothing, one item, a list or a page.
 */
package eu.lornelia.generator

object APIResponseType extends Enumeration {
  val NONE, SINGLE, LIST, PAGED = Value
}
