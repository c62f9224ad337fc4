/*
 * Supplies a date value whose expression evaluates to the current time in UTC.
 */
package eu.lornelia.generator

object TODAY extends DateValue("DateTime.now(DateTimeZone.UTC)")
