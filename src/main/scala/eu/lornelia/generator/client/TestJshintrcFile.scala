/*
 * Renders test/.jshintrc for spec files, with the same rules as the root .jshintrc.
 */
package eu.lornelia.generator.client

case class TestJshintrcFile(webClient: WebClient) extends WebClientFile {
  override def urlPath: String = s"test/.jshintrc"

  /**
   * The extra globals are the names Jasmine and angular-mocks put on the page, such as describe,
   * it, expect, inject and spyOn, so that undef does not reject every spec. false marks each one
   * as not assignable.
   */
  override def content: String =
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
      |    "after": false,
      |    "afterEach": false,
      |    "angular": false,
      |    "before": false,
      |    "beforeEach": false,
      |    "browser": false,
      |    "describe": false,
      |    "expect": false,
      |    "inject": false,
      |    "it": false,
      |    "jasmine": false,
      |    "spyOn": false
      |  }
      |}""".stripMargin
}
