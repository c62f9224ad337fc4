/*
 * Adapts an EnumerationType for the select directive, supplying a decapitalized name and
 * double-quoted value names.
 */
package eu.lornelia.generator.client

import java.beans.Introspector

import eu.lornelia.generator.EnumerationType

case class EnumSelectComponent(enum: EnumerationType) {

  def name: String = Introspector.decapitalize(enum.name)

  def values: List[String] = enum.values.map(value => s""""${value.name}"""")

}
