package eu.lornelia.generator

/**
  * Trait that is most general used for filtering attributes
  * that should be used in generation process.
  * e.g. transferable attributes.
  */
trait TypeConstraints
