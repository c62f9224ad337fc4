/*
 * Wraps one name string in an immutable case class; instances with equal names compare equal.
 */
package eu.lornelia.generator

case class ErrorModel(name: String)
