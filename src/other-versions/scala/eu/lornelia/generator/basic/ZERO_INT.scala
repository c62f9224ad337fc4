/*
 * A single shared IntValue wrapping 0, so its value text is "0".
 */
package eu.lornelia.generator.basic

object ZERO_INT extends IntValue(0)
