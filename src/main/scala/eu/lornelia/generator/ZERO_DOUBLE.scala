/*
 * Shared DoubleValue for zero; its text is therefore "0.0" and its type DOUBLE.
 */
package eu.lornelia.generator

object ZERO_DOUBLE extends DoubleValue(0.0)
