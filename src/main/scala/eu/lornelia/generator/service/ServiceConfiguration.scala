/*
 * Generates the source text of a Scala trait named ServiceConfiguration that wires the service
 * layer together. Each persistence layer that is present has its configuration passed to parent.
 * The trait body declares abstract settings and lazy vals for the optional mail sender, password
 * encoder and secured service, followed by one lazy val per service. ServiceConfigurationFile puts
 * that trait into a Scala file with the matching imports.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator.persistence.noSql.NoSqlLayer
import eu.lornelia.generator.persistence.sql.SqlLayer
import eu.lornelia.generator.{ScalaFile, SimpleTrait}
import eu.lornelia.util.StringUtil

case class ServiceConfiguration(services: ServiceLayer, slickPersistence: Option[SqlLayer], cassandraPersistence: Option[NoSqlLayer])
  extends SimpleTrait("ServiceConfiguration", Some(services.packagee)) {
  
  if (slickPersistence.isDefined) {
    parent(slickPersistence.get.configuration)
  }
  
  if (cassandraPersistence.isDefined) {
    parent(cassandraPersistence.get.configuration)
  }
  
  val mailSenderCode: String = services.mailSender match {
    case Some(mailSender) =>
      // Setting names are spliced in as member names, but the constructor call names smtpUrl,
      // smtpPort, smtpUserName and smtpPassword literally, and converts the String port with
      // toInt.
      s"""\n\n  def ${mailSender.smtpUrl}:String
         |  def ${mailSender.smtpPort}:String
         |  def ${mailSender.smtpUserName}:String
         |  def ${mailSender.smtpPassword}:String
         |  lazy val ${StringUtil.decapitalize(mailSender.name)} = new ${mailSender.name}(smtpUrl, smtpPort.toInt, smtpUserName, smtpPassword)""".stripMargin
    case None             => ""
  }
  
  val securedServiceCode: String = services.securedService match {
    case Some(securedService) =>
      s"""\n\n  def ${securedService.appEmail}:String
         |  def ${securedService.appName}:String
         |  def ${securedService.appUrl}:String
         |  lazy val ${StringUtil.decapitalize(securedService.name)}: ${securedService.name} = new ${securedService.name}(${
        securedService.properties.map { property =>
          s"${property.name}"
        }.mkString(", ")
      })""".stripMargin

    case None => ""
  }
  
  val passwordEncoderCode: String = services.passwordEncoder match {
    case Some(passwordEncoder) =>
      s"""\n\n  lazy val ${StringUtil.decapitalize(passwordEncoder.name)} = new ${passwordEncoder.name}""".stripMargin
    case None                  => ""
  }

  /**
   * Absent optional blocks contribute "" and disappear. A service Foo with dao Bar yields lazy val
   * <decapitalized Foo>: Foo = new Foo(<decapitalized Bar>).
   */
  override val value: Option[String] = Some(
    s"""{
      |$mailSenderCode$passwordEncoderCode$securedServiceCode
      |  //services
      |  ${
        services.services.map { service =>
          s"lazy val ${StringUtil.decapitalize(service.name)}: ${service.name} = new ${service.name}(${StringUtil.decapitalize(service.dao.name)})"
        }.mkString("\n  ")
      }
      |}""".stripMargin)
}

case class ServiceConfigurationFile(serviceConfiguration: ServiceConfiguration) extends ScalaFile {
  val project = serviceConfiguration.services.project
  val name = serviceConfiguration.name
  /**
   * get cannot fail, since ServiceConfiguration always passes Some(services.packagee) to
   * SimpleTrait.
   */
  val packagee = serviceConfiguration.packagee.get

  if (serviceConfiguration.slickPersistence.isDefined) {
    importt(serviceConfiguration.slickPersistence.get.configuration)
  }
  
  if (serviceConfiguration.cassandraPersistence.isDefined) {
    importt(serviceConfiguration.cassandraPersistence.get.configuration)
  }
  
  importt(s"${project.utilLayer.packagee}._")
  
  declaration(serviceConfiguration)
}
