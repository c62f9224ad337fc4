/*
 * TimeValue whose value is the literal expression text, not an evaluated time.
 */
package eu.lornelia.generator.basic

object NOW extends TimeValue("DateTime.now(DateTimeZone.UTC)")
