package eu.lornelia.generator

/**
  * Trait that is used for filtering attribute types which
  * should be at some point checked if they are nullable
  */
trait NullableConstraint extends TypeConstraints {
  /**
   * Implementing types report whether the attribute may hold null values.
   */
  def nullable: Boolean
}
