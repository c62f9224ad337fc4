/*
 * Adds a mutable implicit flag that starts false; implictt sets the flag and returns this, so the
 * call can be chained.
 */
package eu.lornelia.generator

trait MethodProperty extends Property {
  var _implicit = false

  def isImplicit = _implicit

  def implictt: this.type = {
    _implicit = true
    this
  }
}
