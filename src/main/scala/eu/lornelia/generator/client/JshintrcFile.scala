/*
 * Renders the client's root .jshintrc with strict lint rules, such as single quotes, two-space
 * indent and no unused or undefined names. It declares angular a read-only global so undef passes.
 */
package eu.lornelia.generator.client

case class JshintrcFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = ".jshintrc"

  override def content: String = {
    s"""{
      |  "node": true,
      |  "browser": true,
      |  "esnext": true,
      |  "bitwise": true,
      |  "camelcase": true,
      |  "curly": true,
      |  "eqeqeq": true,
      |  "immed": true,
      |  "indent": 2,
      |  "latedef": true,
      |  "newcap": true,
      |  "noarg": true,
      |  "quotmark": "single",
      |  "regexp": true,
      |  "undef": true,
      |  "unused": true,
      |  "strict": true,
      |  "trailing": true,
      |  "smarttabs": true,
      |  "globals": {
      |    "angular": false
      |  }
      |}""".stripMargin
  }
}
