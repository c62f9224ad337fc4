/*
 * Declares Generic, an empty trait with no members, so it adds no behaviour to types that mix it
 * in.
 */
package eu.lornelia.generator

trait Generic
