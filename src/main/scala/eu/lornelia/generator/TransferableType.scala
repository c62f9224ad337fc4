package eu.lornelia.generator

/**
 *
 * Defines basic types.
 *
 */
trait TransferableType extends BasicType {}
