/*
 * Marker trait with no members, extended by SizeConstraint and ValConstraint.
 */
package eu.lornelia.generator

trait Constraint
