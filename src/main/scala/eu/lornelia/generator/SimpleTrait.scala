/*
 * Concrete Trait that holds a type name and an optional package name; Trait below builds its
 * declaration text.
 */
package eu.lornelia.generator

class SimpleTrait(val name: String,
                  val packagee: Option[String])
  extends Trait
