/*
 * Shared DoubleValue for zero, where the Int 0 widens to Double and renders as 0.0.
 */
package eu.lornelia.generator.basic

object ZERO_DOUBLE extends DoubleValue(0)
