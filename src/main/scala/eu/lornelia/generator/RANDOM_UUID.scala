/*
 * Shared UuidValue whose text is the expression UUID.randomUUID(), not a fixed UUID.
 */
package eu.lornelia.generator

object RANDOM_UUID extends UuidValue("UUID.randomUUID()")
