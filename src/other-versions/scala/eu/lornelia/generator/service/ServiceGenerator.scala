/*
 * Builds the source text and target paths for a generated project's service layer. That layer has
 * a service trait and implementation for each persistence model, a ServiceConfiguration trait that
 * wires them together, a SecuredService trait for the security user model, and a PasswordEncoder
 * utility. Each path method returns a location relative to the generated project root for the text
 * built by the matching content method. Model services and the configuration go under
 * src/main/scala, while SecuredService and PasswordEncoder go under src-gen/main/scala. The
 * implicit session type in each signature is picked from the model's PersistenceType.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.persistence.{ CASSANDRA_SESSION, DaoDeleteMethod, PersistenceModel, PersistenceType, SLICK_SESSION }
import eu.lornelia.util.StringUtil

object ServiceGenerator {

  /**
   * For a defaultFilePath of eu/lornelia/shop and a model named Item this gives
   * src/main/scala/eu/lornelia/shop/service/ItemService.scala.
   */
  def customServicePath(projectModel: ProjectModel, model: PersistenceModel): String = {
    s"src/main/scala/${projectModel.defaultFilePath}/service/${model.name}Service.scala"
  }

  def customServiceContent(projectModel: ProjectModel, persistenceModel: PersistenceModel): String = {
    val defaultPackage = projectModel.defaultPackage
    val propertyName = StringUtil.decapitalize(persistenceModel.name)
    val daoName = s"${StringUtil.decapitalize(persistenceModel.name)}Dao"
    // Only SLICK and CASSANDRA are matched, so any other PersistenceType value throws a MatchError
    // here.
    val sessionProperty = persistenceModel.modelType match {
      case PersistenceType.SLICK => SLICK_SESSION.name
      case PersistenceType.CASSANDRA => CASSANDRA_SESSION.name
    }

    // The first DaoDeleteMethod in the DAO is used, and .get throws NoSuchElementException when
    // there is none, so every model passed here needs a delete method.
    val deleteMethod = persistenceModel.dao.methods
      .collectFirst { case method: DaoDeleteMethod => method }
      .get

    // Implicit properties are dropped, so only explicit arguments reach the generated delete call.
    // Each remaining property becomes a field read on the parameter, so properties id and name
    // give "item.id, item.name".
    val propertyNames = deleteMethod.properties
      .filterNot(property => property.isImplicit)
      .map(property => s"$propertyName.${property.name}").mkString(", ")

    // Inside this template $$$propertyName emits a literal dollar sign followed by the name, so
    // the generated trace logs the argument. Save and update pass the whole entity to the DAO,
    // while delete calls the DAO's own delete method with the property list.
    s"""package $defaultPackage.service
       |
       |import $defaultPackage.persistence._
       |import $defaultPackage.util.Logging
       |
       |trait ${persistenceModel.name}Service {
       |
       |  def save(${propertyName}: ${persistenceModel.name})(implicit session: $sessionProperty)
       |  def update(${propertyName}: ${persistenceModel.name})(implicit session: $sessionProperty)
       |  def delete(${propertyName}: ${persistenceModel.name})(implicit session: $sessionProperty)
       |
       |}
       |
       |class ${persistenceModel.name}ServiceImpl($daoName: ${persistenceModel.name}Dao) extends ${persistenceModel.name}Service with Logging {
       |
       |  def save(${propertyName}: ${persistenceModel.name})(implicit session: $sessionProperty) = {
       |    logger.trace(s".save($$$propertyName)")
       |    ${daoName}.save($propertyName)
       |  }
       |
       |  def update(${propertyName}: ${persistenceModel.name})(implicit session: $sessionProperty) = {
       |    logger.trace(s".update($$$propertyName)")
       |    ${daoName}.update($propertyName)
       |  }
       |
       |  def delete(${propertyName}: ${persistenceModel.name})(implicit session: $sessionProperty) = {
       |    logger.trace(s".delete($$$propertyName)")
       |    ${daoName}.${deleteMethod.name}($propertyNames)
       |  }
       |
       |}""".stripMargin
  }

  def serviceConfigurationPath(projectModel: ProjectModel): String = {
    s"src/main/scala/${projectModel.defaultFilePath}/service/ServiceConfiguration.scala"
  }

  def serviceConfigurationContent(projectModel: ProjectModel): String = {
    val defaultPackage = projectModel.defaultPackage

    // There is one lazy val per persistence model, each built from the decapitalized DAO name,
    // which the extended PersistenceConfiguration has to provide. The entries are joined with a
    // newline and two spaces so they line up under the template's indentation.
    val services = projectModel.persistenceModels.map { persistenceModel =>
      s"lazy val ${StringUtil.decapitalize(persistenceModel.name)}Service: ${persistenceModel.name}Service = new ${persistenceModel.name}ServiceImpl(${StringUtil.decapitalize(persistenceModel.dao.name)})"
    }.mkString("\n  ")

    s"""package $defaultPackage.service
       |
       |import $defaultPackage.persistence.PersistenceConfiguration
       |import $defaultPackage.util.PasswordEncoder
       |
       |trait ServiceConfiguration extends PersistenceConfiguration {
       |
       |  //  services
       |  lazy val passwordEncoder = new PasswordEncoder
       |  $services
       |
       |  def securedService: SecuredService = throw new NotImplementedError("Generated method, add real functionality.")
       |}""".stripMargin
  }

  def securityServicePath(projectModel: ProjectModel): String = {
    s"src-gen/main/scala/${projectModel.defaultFilePath}/service/SecuredService.scala"
  }

  /**
   * security.get throws NoSuchElementException when the project has no security setup.
   */
  def securityServiceContent(projectModel: ProjectModel): String = {
    val defaultPackage = projectModel.defaultPackage
    val userModel = projectModel.security.get.userModel

    val sessionType = userModel.modelType match {
      case PersistenceType.SLICK => SLICK_SESSION.name
      case PersistenceType.CASSANDRA => CASSANDRA_SESSION.name
    }

    s"""package $defaultPackage.service
       |
       |import $defaultPackage.persistence.${userModel.name}
       |import scala.util.Try
       |
       |trait SecuredService {
       |
       |  def signIn(username: String, password: String)(implicit session: $sessionType): Try[${userModel.name}]
       |  def authenticate(authCode: String)(implicit session: $sessionType): Try[${userModel.name}]
       |  def signOut(authCode: String)(implicit session: $sessionType): Try[${userModel.name}]
       |
       |}""".stripMargin
  }

  def passwordEncoderPath(projectModel: ProjectModel): String = {
    s"src-gen/main/scala/${projectModel.defaultFilePath}/util/PasswordEncoder.scala"
  }

  /**
   * encode appends the salt in braces, hashes the result with SHA-256 and writes each byte as two
   * hex digits, padding a zero where needed: a byte of 0x0a becomes "0a". Because md is a def,
   * every call gets a fresh MessageDigest. isValid re-encodes the input and compares with
   * MessageDigest.isEqual.
   */
  def passwordEncoderContent(projectModel: ProjectModel): String = {
    s"""package ${projectModel.defaultPackage}.util
       |
       |import java.security.MessageDigest
       |
       |import sun.misc.BASE64Encoder
       |
       |class PasswordEncoder {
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
       |}""".stripMargin
  }

}
