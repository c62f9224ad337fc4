package eu.lornelia.util

object StringUtil {

  /**
   * Splits CamelCase string with chosen string.
   * <br><br>
   * Example:
   * {{{
   *   StringUtil.splitCamelCase("FirstName", " ") // will produce "First Name"
   * }}}
   * @param s String to be modified
   * @param separator Separator between parts
   * @return Modified string
   */
  def splitCamelCase(s: String, separator: String): String = {
    // Breaks before the last capital of an uppercase run, before any capital after a non-capital,
    // and between a letter and a non-letter: "HTTPServer2" becomes "HTTP Server 2".
    s.replaceAll(
      "(?<=[A-Z])(?=[A-Z][a-z])|" +
      "(?<=[^A-Z])(?=[A-Z])|" +
      "(?<=[A-Za-z])(?=[^A-Za-z])"
      , separator
    )
  }

  /**
   * Shift string for N number of spaces
   * <br><br>
   * Example:
   * {{{
   *   StringUtil.shift("yyy", 4) // will produce "    yyy"
   * }}}
   * @param text String to be shifted
   * @param spaces Number of spaces
   * @return Shifted string
   */
  def shift(text: String, spaces: Int): String =  {
    val space: String = List.fill(spaces)(" ").mkString("")
    // Accepts LF or CRLF input but always joins with LF; trailing line breaks are dropped by
    // split.
    text.split("\\r?\\n").map(line => space + line).mkString("\n")
  }

  /**
   * Make first character of a string lowercase
   * <br><br>
   * Example:
   * {{{
   *   StringUtil.decapitalize("Some Text") // will produce "some Text"
   * }}}
   * @param text String to be made decapitalized
   * @return Decapitalized string
   */
  def decapitalize(text: String): String = text.toList match {
    case head :: tail => (head.toLower :: tail).mkString
    // Reached only for the empty string.
    case _            => text
  }

}
