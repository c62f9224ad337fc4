/*
 * Chainable mutators that rewrap typee in Option, List or Try, or unwrap one layer.
 */
package eu.lornelia.generator

trait HaveType {

  var typee: Type

  def optional: this.type = {
    typee = OPTION.typee(typee)
    this
  }

  def multiple: this.type = {
    typee = LIST.typee(typee)
    this
  }

  def fallible: this.type = {
    // Already-Try types stay single-wrapped.
    if (!typee.isTry) {
      typee = TRY.typee(typee)
    }
    this
  }

  def unwrapp: this.type = {
    typee = typee.wrappedType
    this
  }
}
