/*
 * Describes the built-in Unit type; Object emits no extends clause for it.
 */
package eu.lornelia.generator

object UNIT extends SimpleClass("Unit", None)
