/*
 * Holds, as a date value, the expression text that reads the current time in UTC.
 */
package eu.lornelia.generator.basic

object TODAY extends DateValue("DateTime.now(DateTimeZone.UTC)")
