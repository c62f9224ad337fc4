/*
 * Defines a basic type that maps to Joda-Time DateTime and is marked comparable.
 */
package eu.lornelia.generator.basic

object DATE extends SimpleClass("org.joda.time.DateTime") {
  override val isComparable = true
}
