/*
 * Shared UuidValue whose text is the call expression UUID.randomUUID() rather than a fixed UUID.
 */
package eu.lornelia.generator.basic

object RANDOM_UUID extends UuidValue("UUID.randomUUID()")
