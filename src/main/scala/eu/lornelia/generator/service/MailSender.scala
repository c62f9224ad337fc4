/*
 * Builds a code model of a generated MailSender class: it registers four SMTP settings as project
 * properties, declares matching fields, and adds a sendEmail method whose body is a Scala source
 * template. MailSenderFile then wraps that model in a Scala file with the imports the template
 * needs.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator._
import eu.lornelia.generator.util.Logging

case class MailSender(services: ServiceLayer, logging: Logging)
    extends SimpleClass(
      name = "MailSender",
      packagee = Some(services.packagee)
    ) {

  val project: Project = services.project

  /**
   * Each string is both a project property name and a generated field name, so the properties
   * below and the fields declared later refer to the same settings.
   */
  val smtpUrl: String = "smtpUrl"
  val smtpPort: String = "smtpPort"
  val smtpUserName: String = "smtpUserName"
  val smtpPassword: String = "smtpPassword"

  project.projectProperty(
    name = smtpUrl,
    key = "smtp.url",
    defaultValue = "localhost",
    testDefaultValue = "localhost"
  )

  project.projectProperty(
    name = smtpPort,
    key = "smtp.port",
    defaultValue = "8082",
    testDefaultValue = "8082"
  )

  project.projectProperty(
    name = smtpUserName,
    key = "smtp.username",
    defaultValue = "",
    testDefaultValue = ""
  )

  project.projectProperty(
    name = smtpPassword,
    key = "smtp.password",
    defaultValue = "",
    testDefaultValue = ""
  )

  parent(logging)

  text(smtpUrl)
  int(smtpPort)
  text(smtpUserName)
  text(smtpPassword)

  method(
    new SimpleMethod(
      name = "sendEmail",
      typee = TRY.typee(UNIT.typee())
    ) {
    text("toAddress")
    text("toName")
    text("fromAddress")
    text("fromName")
    text("subject")
    text("content")

    // Interpolation inserts field names, not values: $smtpUrl becomes setHostName(smtpUrl) in the
    // generated code, and any exception thrown while sending comes back as a Failure.
    override val value: Option[String] =
      Some(
        s"""Try {
        |
        |    val email = new HtmlEmail()
        |    email.setHostName($smtpUrl)
        |    email.setSmtpPort($smtpPort)
        |    email.setAuthentication($smtpUserName, $smtpPassword)
        |
        |    email.addTo(toAddress, toName)
        |    email.setFrom(fromAddress, fromName)
        |    email.setSubject(subject)
        |    email.setCharset("UTF-8")
        |    email.setHtmlMsg(content)
        |
        |    email.send()
        |    logger.trace("Email successfully sent")
        |  }""".stripMargin
      )
  })

}

case class MailSenderFile(mailSender: MailSender) extends ScalaFile {
  val project: Project = mailSender.services.project
  val name: String = mailSender.name
  /**
   * The get cannot fail because MailSender always passes Some as its package.
   */
  val packagee: String = mailSender.packagee.get

  // Both imports are used by the generated sendEmail body.
  importt("org.apache.commons.mail.HtmlEmail")
  importt("scala.util.Try")

  declaration(mailSender)
}
