/*
 * Shared TextValue over the empty string, so its value is two double quotes.
 */
package eu.lornelia.generator

object EMPTY_TEXT extends TextValue("")
