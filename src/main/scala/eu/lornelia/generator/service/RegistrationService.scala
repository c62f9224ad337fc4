/*
 * Defines a service class placed in its service layer's package, and a Scala file that takes its
 * project, name and package from that service.
 */
package eu.lornelia.generator
package service

case class RegistrationService(serviceLayer: ServiceLayer) extends SimpleClass("RegistrationService", Some(serviceLayer.packagee))

case class RegistrationServiceFile(registrationService: RegistrationService) extends ScalaFile {
  override val project = registrationService.serviceLayer.project
  override val name = registrationService.name
  /**
   * The get call needs a defined package; RegistrationService passes Some of its layer's package.
   */
  override val packagee = registrationService.packagee.get
}
