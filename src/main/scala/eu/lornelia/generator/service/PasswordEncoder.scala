/*
 * Generates the source of a PasswordEncoder class in the service layer's package, and a Scala file
 * that declares it with the imports its body needs. The emitted encode appends the salt in braces
 * to the input, hashes it with SHA-256 and writes each byte as two hex digits, so byte 0x0a
 * becomes "0a"; isValid re-encodes and compares with MessageDigest.isEqual.
 */
package eu.lornelia.generator
package service

case class PasswordEncoder(services: ServiceLayer) extends SimpleClass("PasswordEncoder", Some(services.packagee)) {
  val project = services.project
  override val value: Option[String] = Some(
    s"""{
       |
       |  def md = MessageDigest.getInstance("SHA-256")
       |  lazy val ha = new BASE64Encoder()
       |
       |  def encode(string: String, salt: Object): String = {
       |
       |    val saltedPassword: String = string + "{" + salt.toString + "}"
       |
       |    val hash = md.digest(saltedPassword.getBytes("UTF-8"))
       |    val hexString = new StringBuffer()
       |
       |    for (b <- hash) {
       |      val hex = Integer.toHexString(0xff & b)
       |      if (hex.length() == 1) hexString.append('0')
       |      hexString.append(hex)
       |    }
       |
       |    hexString.toString
       |  }
       |
       |  def isValid(encoded: String, string: String, salt: Object): Boolean = {
       |    MessageDigest.isEqual(encode(string, salt).getBytes("UTF-8"), encoded.getBytes("UTF-8"))
       |  }
       |
       |}""".stripMargin)
}

case class PasswordEncoderFile(passwordEncoder: PasswordEncoder) extends ScalaFile {
  override val project = passwordEncoder.services.project
  override val name = passwordEncoder.name
  override val packagee = passwordEncoder.packagee.get

  // The generated body names both of these classes, so these imports must stay in step with it.
  importt("java.security.MessageDigest")
  importt("sun.misc.BASE64Encoder")

  declaration(passwordEncoder)
}
