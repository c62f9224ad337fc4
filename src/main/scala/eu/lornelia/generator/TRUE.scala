/*
 * Shared BooleanValue for true, so its value string is true.
 */
package eu.lornelia.generator

object TRUE extends BooleanValue(true)
