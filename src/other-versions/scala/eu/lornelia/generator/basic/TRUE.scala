/*
 * Shared BooleanValue instance for true, with the value text "true".
 */
package eu.lornelia.generator.basic

object TRUE extends BooleanValue(true)
