package eu.lornelia.generator

/**
  * Trait that is used for filtering attribute types which
  * should be at some point checked if they are unique
  */
trait UniqueConstraint extends TypeConstraints {
  /**
   * Implementing types report whether the attribute's values must be unique.
   */
  def unique: Boolean
}
