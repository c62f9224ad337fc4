package eu.lornelia.generator.basic

import scala.collection.mutable.ListBuffer

/**
 * Represents trait that can have multiple methods.
 *
 * @see Method
 */
trait Methods {

  /**
   * List buffer of methods, private
   */
  private val _methods = ListBuffer[Method]()

  /**
   * List of methods.
   * Calling 'toList' on _methods, list buffer of methods, will make method list immutable.
   *
   * @return immutable list of distinct methods that this class or trait contains.
   */
  def methods = this._methods.toList.distinct

  /**
   * Will add new method to the method list buffer.
   *
   * @param newMethod method that will be added.
   * @return instance of this, acting like builder.
   */
  def method(newMethod: Method): this.type = {
    // Duplicates are kept in the buffer; `methods` drops them with `distinct`, so adding an equal
    // method twice still outputs it once.
    this._methods += newMethod
    this
  }

  /**
   * Formats methods for output.
   *
   * @return generated methods, indented and separated by blank lines
   */
  def generateMethods =
    // The two-space prefix indents only the first method; each later one follows a blank line and
    // two spaces. With no methods the result is just two spaces.
    methods map {
      _.generate
    } mkString("  ", "\n\n  ", "")
}
