/*
 * TimeValue whose value is the expression text DateTime.now(DateTimeZone.UTC), kept as a string
 * and not evaluated here.
 */
package eu.lornelia.generator

object NOW extends TimeValue("DateTime.now(DateTimeZone.UTC)")
