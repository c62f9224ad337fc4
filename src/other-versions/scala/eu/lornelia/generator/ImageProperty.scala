/*
 * Length-constrained property mixin whose generator type defaults to IMAGE.
 */
package eu.lornelia.generator

trait ImageProperty extends Property with LengthConstraint {
  val generatorType: GeneratorType = IMAGE
}
