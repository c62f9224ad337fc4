/*
 * Builds, as a code-generation model, a Scala service class that wraps the user model's DAO with
 * signUp, signIn, signOut and authenticate methods, each returning a Try of the user type.
 * SecuredService registers project properties, injected fields, text fields and method bodies as
 * string templates while it is constructed, taking property names from the security user model.
 * SecuredServiceFile then places that declaration in a Scala file with imports for the persistence
 * layer, the util layer, the session type and Try.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator._
import eu.lornelia.generator.persistence.PersistenceModel
import eu.lornelia.util.StringUtil

case class SecuredService(services: ServiceLayer, security: Security, passwordEncoder: PasswordEncoder, mailSender: MailSender) extends SimpleClass("SecuredService", Some(services.packagee)) {

  val project: Project = services.project

  /**
   * These keys serve as project property keys and text field names, and are also written as plain
   * identifiers in the generated signUp email call.
   */
  val appEmail = "appEmail"
  val appName = "appName"
  val appUrl = "appUrl"

  val userModel: PersistenceModel = security.userModel
  val userNameProperty: Option[Property] = userModel.userName
  val passwordProperty: Option[Property] = userModel.password
  val emailProperty: Option[Property] = userModel.emailAddress
  val accessRoleProperty: Option[Property] = userModel.accessRole
  /**
   * Calling get here throws at construction if the user model has no authentication code, which
   * signOut and authenticate depend on.
   */
  val authenticationCode: Property = userModel.authenticationCode.get
  val userDao = userModel.dao

  val sessionType = userDao.sessionType

  // The same default is passed twice, for example admin@<project name>.com for the app email.
  project.projectProperty(appEmail, "app.email", s"admin@${project.name}.com", s"admin@${project.name}.com")
  project.projectProperty(appName, "app.name", project.name, project.name)
  project.projectProperty(appUrl, "app.url", "localhost:8080", "localhost:8080")

  // The field name is the decapitalized DAO class name, matching how every method template refers
  // to the DAO; a DAO named UserDao becomes userDao.
  property(StringUtil.decapitalize(userDao.name), userDao.typee())
  property("passwordEncoder", passwordEncoder.typee())
  property("mailSender", mailSender.typee())

  text(appEmail)
  text(appName)
  text(appUrl)

  // sign up and sign in are generated only when the user model has both a user name and a password
  (userNameProperty, passwordProperty) match {
    case (Some(userName), Some(password)) =>
      // The generated signUp rejects null credentials and sends a registration email only when the
      // model has an email property. Because of the .get, a mail failure fails the Try before the
      // user is saved. It then encodes the password salted with the user name and stores a random
      // UUID as the authentication code.
      method(new SimpleMethod("signUp", TRY.typee(userModel.typee())) {
        propertyAs(userName.name, userName)
        propertyAs(password.name, password)
        // The session is an implicit parameter of the generated method.
        property("session", sessionType.typee()).implictt
        override val value: Option[String] = Some(
          s"""Try {
             |    require(${userName.name} != null && ${password.name} != null)
             |${if (emailProperty.isDefined) s"""\n    mailSender.sendEmail(${emailProperty.get.name}, ${userName.name}, $appEmail, $appName, "Registration", s"Successful registration for $$${userName.name}!").get\n""" else ""}
             |    val user = new ${userModel.name}()
             |    user.${userName.name} = ${userName.name}
             |    user.${password.name} = passwordEncoder.encode(${password.name}, ${userName.name})
             |    user.authenticationCode = Some(java.util.UUID.randomUUID().toString)
             |    //TODO add other properties
             |    ${StringUtil.decapitalize(userModel.dao.name)}.save(user)
             |    user
             |  }""".stripMargin)
      })

      // The generated signIn finds the user through a findBy<UserName> DAO method and re-encodes
      // the given password with the user name. It compares the bytes with MessageDigest.isEqual.
      // An unknown user and a wrong password throw the same credentials error; on success a fresh
      // UUID code is stored via update.
      method(new SimpleMethod("signIn", TRY.typee(userModel.typee())) {
        propertyAs(userName.name, userName)
        propertyAs(password.name, password)
        property("session", sessionType.typee()).implictt
        override val value: Option[String] = Some(
          s"""Try {
             |    require(${userName.name} != null && ${password.name} != null)
             |
             |    val user = ${StringUtil.decapitalize(userModel.dao.name)}.findBy${userName.name.capitalize}(${userName.name}).getOrElse(throw ${security.credentialsAreInvalidError.name})
             |    val encodedPassword = passwordEncoder.encode(${password.name}, ${userName.name})
             |    if (!java.security.MessageDigest.isEqual(encodedPassword.getBytes("UTF-8"), user.${password.name }.getBytes("UTF-8"))) {
             |      throw ${security.credentialsAreInvalidError.name}
             |    }
             |    user.authenticationCode = Some(java.util.UUID.randomUUID().toString)
             |    ${StringUtil.decapitalize(userModel.dao.name)}.update(user)
             |    user
             |  }""".stripMargin)
      })
    // Without both a user name and a password, neither signUp nor signIn is generated.
    case _ =>
  }

  // The generated signOut looks the user up by the code wrapped in Some and resets the code to
  // None. Later lookups with that code then fail with the credentials error.
  method(new SimpleMethod("signOut", TRY.typee(userModel.typee())) {
    propertyAs(authenticationCode.name, authenticationCode).unwrapp
    property("session", sessionType.typee()).implictt
    override val value: Option[String] = Some(
      s"""Try {
         |    require(${authenticationCode.name} != null)
         |    val user = ${StringUtil.decapitalize(userModel.dao.name)}.findBy${authenticationCode.name.capitalize}(Some(${authenticationCode.name})).getOrElse(throw ${security.credentialsAreInvalidError.name})
         |    user.authenticationCode = None
         |    ${StringUtil.decapitalize(userModel.dao.name)}.update(user)
         |    user
         |  }""".stripMargin)
  })

  // The generated authenticate only looks the user up by code and changes nothing.
  method(new SimpleMethod("authenticate", TRY.typee(userModel.typee())) {
    propertyAs(authenticationCode.name, authenticationCode).unwrapp
    property("session", sessionType.typee()).implictt
    override val value: Option[String] = Some(
      s"""Try {
         |    require(${authenticationCode.name} != null)
         |    val user = ${StringUtil.decapitalize(userModel.dao.name)}.findBy${authenticationCode.name.capitalize}(Some(${authenticationCode.name})).getOrElse(throw ${security.credentialsAreInvalidError.name})
         |    user
         |  }""".stripMargin)
  })

}

case class SecuredServiceFile(securedService: SecuredService) extends ScalaFile {

  val project = securedService.services.project
  val name = securedService.name
  val packagee = securedService.packagee.get

  // Imports the package of the Slick layer if it is defined, otherwise the Cassandra layer's; head
  // throws if neither is defined.
  importt(s"${List(project.slickLayer, project.cassandraLayer).flatten.head.packagee}._")
  importt(s"${project.utilLayer.packagee}._")
  importt(securedService.sessionType)
  importt("scala.util.Try")

  declaration(securedService)

}
