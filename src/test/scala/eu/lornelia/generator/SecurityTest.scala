/*
 * Checks what generate writes once a model is secured: the service with sign up and sign in, the
 * password encoder, the mail sender, the secured and authentication APIs, and API methods guarded
 * by sign-in, by role or by data ownership. The enumeration passed to roleSecured on the model
 * supplies the roles that methods name. A second test checks that a Cassandra user model's
 * authentication API uses Cassandra sessions only.
 */
package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SecurityTest {

  @Test
  def generateWritesSignInAndSecuresApiMethods(): Unit = {
    val project = Project("eu.lornelia", "docs")
    val role = project.enumeration("Role")
    val admin = role.values("ADMIN", "USER").head
    val user = project.sqlModel("Member")
    val userId = user.long("id").primaryKey
    // roleSecured secures the model with roles from Role, which the generated checks read as
    // user.role.
    user.roleSecured(role)
    user.signInWithUserName
    val document = project.sqlModel("Document")
    val documentId = document.long("id").primaryKey
    val owner = document.reference("owner", userId)
    val api = project.api("DocumentApi")
    // The method's roles reach secure as Role.ADMIN :: Nil.
    api.custom("audit").slickSession.roleSecured(admin)
    // secured alone adds the authenticationCode parameter to ping.
    api.custom("ping").slickSession.secured
    // dataSecured filters the documents through the owner path by the signed-in user's id.
    api.find("ownedDocuments", document.query.response("id", documentId)).dataSecured(List(owner), userId)
    // Users with ADMIN see every document, because the id filter becomes None for them.
    api.find("visibleDocuments", document.query.response("id", documentId)).dataSecured(List(owner), userId, List(admin))
    // secure on the query takes the session user, named _sessionUser in the DAO, as its filter
    // value, so no request DTO is written.
    api.find("myDocuments", document.query.response("id", documentId).secure(List(owner), userId)).secured
    project.generate()

    val scala = "src/main/scala/eu/lornelia/docs"
    val securedService = Generated.read(s"$scala/service/SecuredService.scala")
    assertTrue(securedService.contains("def signIn(userName: String, password: String)(implicit session: SlickSession): Try[Member]"))
    // The user model's own name is used, and sign up gives the new user its authentication code before the save
    assertTrue(securedService.contains("val user = new Member()"))
    assertTrue(securedService.contains("val user = memberDao.findByUserName(userName)"))
    // Only the text from signUp to signIn is searched, so the order check looks at signUp alone.
    val signUp = securedService.substring(securedService.indexOf("def signUp"), securedService.indexOf("def signIn"))
    val codeSet = signUp.indexOf("user.authenticationCode = Some(")
    // codeSet >= 0 also makes the test fail when the code is never set.
    assertTrue(codeSet >= 0 && codeSet < signUp.indexOf("memberDao.save(user)"))
    // Each hash takes its own digest, and hashes are compared in constant time
    val encoder = Generated.read(s"$scala/service/PasswordEncoder.scala")
    assertTrue(encoder.contains("class PasswordEncoder") && encoder.contains("def md = MessageDigest.getInstance(\"SHA-256\")"))
    assertTrue(securedService.contains("if (!java.security.MessageDigest.isEqual(encodedPassword.getBytes(\"UTF-8\"), user.password.getBytes(\"UTF-8\"))) {"))
    assertTrue(Generated.read(s"$scala/service/MailSender.scala").contains("def sendEmail("))
    assertTrue(Generated.read(s"$scala/api/SecuredApi.scala").contains("def secure[T](authCode: String, accessRoles: List[Role] = Nil)(f: Member => T)"))
    assertTrue(Generated.read(s"$scala/api/AuthenticationApi.scala").contains("def signUp(signUpDto: SignUpDto)(implicit slickSession: SlickSession): Try[AuthenticationResponseDto]"))

    val documentApi = Generated.read(s"$scala/api/DocumentApi.scala")
    assertTrue(documentApi.contains("secure(authenticationCode, Role.ADMIN :: Nil) { implicit user: Member =>"))
    assertTrue(documentApi.contains("def ping(authenticationCode: String)(implicit slickSession: SlickSession): Try[Unit]"))
    // Data security filters by the signed-in user, unless the user has a role that overrides it
    assertTrue(documentApi.contains("documentDao.findAllWithOwnerById(user.id)"))
    assertTrue(documentApi.contains("documentDao.findAllWithOwnerById(if (List(Role.ADMIN).contains(user.role)) None else Some(user.id))"))
    // A secured query takes the signed-in user, never a value from the request
    assertTrue(documentApi.contains("documentDao.findAllWithOwnerBy_sessionUser(user.id)"))
    assertFalse(documentApi.contains("case class MyDocumentsDto"))
    val dao = Generated.read(s"$scala/persistence/DocumentDao.scala")
    // The DAO method for the owner path takes the id that the filter compares.
    assertTrue(dao.contains("def findAllWithOwnerById(id: Long)(implicit session: SlickSession): List[(Document, Member)]"))
    assertTrue(dao.contains("logger.trace(s\".findAllWithOwnerBy_sessionUser(_sessionUser: ${_sessionUser})\")"))
  }

  @Test
  def aCassandraUserSignsInThroughCassandraSessions(): Unit = {
    val project = Project("eu.lornelia", "notes")
    val user = project.noSqlModel("User")
    user.uuid("id").primaryKey
    user.secured
    user.signInWithEmail
    project.generate()

    val api = Generated.read("src/main/scala/eu/lornelia/notes/api/AuthenticationApi.scala")
    assertTrue(api.contains("def signIn(signInDto: SignInDto)(implicit cassandraSession: CassandraSession): Try[AuthenticationResponseDto]"))
    assertTrue(api.contains("def signOut(authenticationCode: String)(implicit cassandraSession: CassandraSession): Try[Unit]"))
    // Without a Slick model, the authentication API never mentions SlickSession.
    assertFalse(api.contains("SlickSession"))
  }
}
