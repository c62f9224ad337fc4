/*
 * Shared BooleanValue for false, so its value string is false.
 */
package eu.lornelia.generator

object FALSE extends BooleanValue(false)
