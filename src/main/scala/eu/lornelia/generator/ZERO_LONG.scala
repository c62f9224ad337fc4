/*
 * Shared LongValue for zero; its text is therefore "0" and its type LONG.
 */
package eu.lornelia.generator

object ZERO_LONG extends LongValue(0)
