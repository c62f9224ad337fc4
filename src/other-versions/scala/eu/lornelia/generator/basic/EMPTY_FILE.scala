/*
 * Holds the Scala expression text for a zero-length byte array as a FILE-typed value.
 */
package eu.lornelia.generator.basic

object EMPTY_FILE extends FileValue("new Array[Byte](0)")
