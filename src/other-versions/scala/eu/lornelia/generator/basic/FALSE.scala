/*
 * Shared BooleanValue instance for false, with the value text "false".
 */
package eu.lornelia.generator.basic

object FALSE extends BooleanValue(false)
