/*
 * A concrete Class whose name is fixed by its constructor argument.
 */
package eu.lornelia.generator.basic

class SimpleClass(val name:String) extends Class
