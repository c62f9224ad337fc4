package eu.lornelia.generator

/**
  * Implementation class for a property
  */
sealed case class SimpleProperty(belongsTo: Properties, basicName: String, var typee: Type) extends Property
