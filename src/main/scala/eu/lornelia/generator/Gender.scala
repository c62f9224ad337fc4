/*
 * Two fixed gender values, looked up by their name.
 */
package eu.lornelia.generator

case class Gender(name: String) extends Enum

object Gender {
  val MALE = Gender("MALE")
  val FEMALE = Gender("FEMALE")

  val values = MALE :: FEMALE :: Nil
  /**
   * Unknown names throw NoSuchElementException, because get is called on None.
   */
  def withName(name: String) = values.find(_.name == name).get
}
