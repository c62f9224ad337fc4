/*
 * Declares a singleton SimpleClass named "Unit" that keeps every inherited flag unchanged.
 */
package eu.lornelia.generator.basic

object UNIT extends SimpleClass("Unit")
