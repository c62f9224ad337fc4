/*
 * Generates the source of a trait named SecuredApi in the API layer's package; its secure method
 * authenticates an auth code through the secured service, optionally checks the user's access
 * role, then runs the caller's block with that user.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator._
import eu.lornelia.generator.service.SecuredService

case class SecuredApi(apiLayer: ApiLayer, security: Security, securedService: SecuredService) extends SimpleTrait("SecuredApi", Some(apiLayer.packagee)) {
  val sessionType = security.userModel.dao.sessionType

  override val value: Option[String] = {
    // When the user model has no access role, both fragments are empty, so secure takes only the
    // auth code and checks nothing else.
    val accessRoles = security.userModel.accessRole.fold("") { accessRole => s", accessRoles: List[${accessRole.basicType.name}] = Nil" }
    val accessRolesCheck = security.userModel.accessRole.fold("") { accessRole =>
      // In the generated check, an empty list (the default Nil) admits every authenticated user.
      s"    if (accessRoles.nonEmpty && !accessRoles.contains(user.${accessRole.name})) throw ${security.insufficientRightsError.name}"
    }

    Some(
      s"""{
         |
         |  val securedService: ${securedService.name}
         |
         |  def secure[T](authCode: String$accessRoles)(f: ${security.userModel.name} => T)(implicit ${Property.SLICK_SESSION}: ${sessionType.name}): T = {
         |    val user = securedService.authenticate(authCode).getOrElse(throw ${security.credentialsAreInvalidError.name})
         |$accessRolesCheck
         |    f(user)
         |  }
         |
         |}""".stripMargin
    )
  }
}
