package eu.lornelia.generator

/**
  * Implementation class for a property
  */
case class SimpleProperty(belongsTo: Properties, basicName: String, var typee: Type) extends Property
