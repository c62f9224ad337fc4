/*
 * Defines a comparable basic type that, like DATE, maps to Joda-Time DateTime.
 */
package eu.lornelia.generator.basic

object TIME extends SimpleClass("org.joda.time.DateTime") {
  override val isComparable = true
}
