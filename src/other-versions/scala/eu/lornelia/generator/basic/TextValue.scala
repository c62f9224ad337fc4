/*
 * Wraps a String as a TEXT Value whose rendered text is the string in double quotes.
 */
package eu.lornelia.generator.basic

case class TextValue(basicValue: String) extends Value {
  val basicType: TEXT.type = TEXT
  /**
   * The triple-quoted interpolation adds a quote on each side, so abc renders as "abc".
   */
  val value: String = s""""$basicValue""""
}
