package eu.lornelia.generator.basic

/**
  * Trait which extends nothing and has no properties or methods.
  *
  * @param name - Trait name
  */
class SimpleTrait(val name: String) extends Trait
