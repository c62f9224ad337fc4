/*
 * Shared IntValue for zero that renders as 0 with type INT.
 */
package eu.lornelia.generator

object ZERO_INT extends IntValue(0)
