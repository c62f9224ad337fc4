/*
 * Concrete Class that holds a type name and an optional package name.
 */
package eu.lornelia.generator

class SimpleClass(val name: String,
                  val packagee: Option[String])
  extends Class
