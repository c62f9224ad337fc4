/*
 * Checks, through the project builder, the constraint errors a property reports, the limits a
 * property's type allows, the one secured user model with its one way of signing in, and the order
 * of a model's errors. Each test builds its own Project, so no state passes between tests. A
 * property's error names come from the model name passed to errors and the property name, as
 * USER_EMAIL for email on User.
 */
package eu.lornelia.generator

import eu.lornelia.generator.service.{Error, ErrorType}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class PropertyTest {

  @Test
  def constraintErrorsComeInTheirOrderWithTheModelsName(): Unit = {
    val user = Project("eu.lornelia", "shop").sqlModel("User")
    val email = user.text("email").minSize(3).maxSize(64)
    val age = user.int("age").minVal(18).maxVal(99)
    val nick = user.text("nick").optional
    // A text reports min size, then max size, then required; the size errors are data constraints
    // and the required error is a bad request.
    assertEquals(List(Error("USER_EMAIL_MIN_SIZE", ErrorType.DATA_CONSTRAINT), Error("USER_EMAIL_MAX_SIZE", ErrorType.DATA_CONSTRAINT),
      Error("USER_EMAIL_IS_REQUIRED", ErrorType.BAD_REQUEST)), email.errors(user.name))
    // Int is not nullable, so it has no required error
    assertEquals(List("USER_AGE_MIN", "USER_AGE_MAX"), age.errors(user.name).map(_.name))
    // An optional property reports no bad-request error, so it has no required error.
    assertFalse(nick.errors(user.name).exists(_.errorType == ErrorType.BAD_REQUEST))
    // A multiple text has no required error either.
    assertTrue(user.text("tags").multiple.requiredError(user.name).isEmpty)
  }

  @Test
  def sizeAndValueLimitsNeedATypeThatHasThem(): Unit = {
    val user = Project("eu.lornelia", "shop").sqlModel("User")
    val active = user.boolean("active")
    // A boolean has no size, so setting a minimum size throws, while reading it gives None.
    assertThrows(classOf[IllegalArgumentException], () => active.minSize(1))
    assertTrue(active.minSize.isEmpty)
    // A text has sizes but no values, so minVal throws.
    assertThrows(classOf[IllegalArgumentException], () => user.text("name").minVal("a"))
  }

  @Test
  def oneModelIsSecuredOnceAndSignsInOneWay(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val user = project.sqlModel("User")
    // Choosing a sign-in needs the model to be secured first.
    assertThrows(classOf[IllegalArgumentException], () => user.signInWithUserName)
    user.secured
    assertEquals(Some(user), project.security.map(_.userModel))
    // A second model can't be secured once one is.
    assertThrows(classOf[IllegalArgumentException], () => project.sqlModel("Admin").secured)
    user.signInWithEmail
    // Signing in with email makes the email property the user name as well: both are the same
    // object.
    assertSame(user.userName.get, user.emailAddress.get)
    // Once one way of signing in is chosen, choosing the other throws.
    assertThrows(classOf[IllegalArgumentException], () => user.signInWithUserName)
  }

  @Test
  def aModelsErrorsEndWithItsMissingRowAndUniqueErrors(): Unit = {
    val user = Project("eu.lornelia", "shop").sqlModel("User")
    user.long("id").primaryKey
    user.text("email").unique
    // The property errors come first, then the missing-row error, then the unique errors, the
    // primary key's before the unique column's.
    assertEquals(List("USER_EMAIL_MIN_SIZE", "USER_EMAIL_MAX_SIZE", "USER_EMAIL_IS_REQUIRED", "USER_DOESNT_EXIST",
      "USER_ID_IS_NOT_UNIQUE", "USER_EMAIL_IS_NOT_UNIQUE"), user.errors.map(_.name))
  }
}
