/*
 * Shared TextValue for the empty string, so it renders as two double quotes.
 */
package eu.lornelia.generator.basic

object EMPTY_TEXT extends TextValue("")
