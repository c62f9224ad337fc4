/*
 * Supplies a file value whose expression creates a zero-length byte array.
 */
package eu.lornelia.generator

object EMPTY_FILE extends FileValue("new Array[Byte](0)")
