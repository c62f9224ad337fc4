/*
 * A single shared LongValue wrapping 0L, whose value text is "0".
 */
package eu.lornelia.generator.basic

object ZERO_LONG extends LongValue(0L)
