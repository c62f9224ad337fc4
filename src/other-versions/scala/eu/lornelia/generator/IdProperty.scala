/*
 * Property mixin whose generator type defaults to INT.
 */
package eu.lornelia.generator

trait IdProperty extends Property {
  val generatorType: GeneratorType = INT
}
