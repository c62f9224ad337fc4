/*
 * A method property of TIME type, with optional Date bounds from TimeProperty.
 */
package eu.lornelia.generator

case class TimeMethodProperty(basicName: String) extends MethodProperty with TimeProperty
