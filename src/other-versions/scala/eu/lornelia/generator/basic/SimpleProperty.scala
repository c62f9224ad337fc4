/*
 * Plain case-class property record that the Properties helper methods create and register on their
 * owner.
 */
package eu.lornelia.generator.basic

/**
 * Generic params default to Nil; among the shown helpers, only Properties.property passes them.
 */
case class SimpleProperty(belongsTo: Properties,
                          basicName: String,
                          basicType: Type,
                          basicTypeGenericsParams: List[Type] = Nil
                         ) extends Property
