/*
 * Describes a generated widget by its name and translation table, and derives from the name its
 * hyphenated lower-case HTML name and its property translation keys.
 */
package eu.lornelia.generator.client

import eu.lornelia.util.StringUtil

trait UIComponent {
  def name: String

  def translatable: Map[String, String]

  def htmlComponentName: String = StringUtil.splitCamelCase(name, "-").toLowerCase

  /**
   * A key is the upper-cased component name, an underscore, then the property name run through
   * StringUtil.splitCamelCase with _ and upper-cased. The next three methods append _MINLENGTH,
   * _MAXLENGTH or _REQUIRED.
   */
  def propertyTranslationKey(propertyName: String) =
    s"${name.toUpperCase}_${StringUtil.splitCamelCase(propertyName, "_").toUpperCase}"

  def propertyTranslationKeyMinLength(propertyName: String) =
    s"${name.toUpperCase}_${StringUtil.splitCamelCase(propertyName, "_").toUpperCase}_MINLENGTH"

  def propertyTranslationKeyMaxLength(propertyName: String) =
    s"${name.toUpperCase}_${StringUtil.splitCamelCase(propertyName, "_").toUpperCase}_MAXLENGTH"

  def propertyTranslationKeyRequired(propertyName: String) =
    s"${name.toUpperCase}_${StringUtil.splitCamelCase(propertyName, "_").toUpperCase}_REQUIRED"

}
