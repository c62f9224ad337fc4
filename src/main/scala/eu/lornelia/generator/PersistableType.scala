package eu.lornelia.generator

/**
 *
 * Defines basic types.
 *
 */
trait PersistableType extends BasicType {}
