/*
 * Builds the service layer of a generated project: one Service per persistence model from
 * whichever of the Slick and Cassandra layers exist, plus a password encoder, mail sender and
 * secured service only when security is set. generate() writes each as a file via FileUtil, errors
 * first and service configuration last. Errors made through error() collect in a shared buffer.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator.persistence.PersistenceModel
import eu.lornelia.generator.util.Logging
import eu.lornelia.generator.{Layer, Project, Security}
import eu.lornelia.util.FileUtil

import scala.collection.mutable.ListBuffer

case class ServiceLayer(project: Project, security: Option[Security], logging: Logging) extends Layer {
  override val packagee: String = s"${project.packagee}.service"
  /**
   * The Options are flattened, so an absent layer adds no services; Slick models come before
   * Cassandra ones.
   */
  lazy val services: List[Service] = List(project.slickLayer, project.cassandraLayer).flatten.map(_.models).flatten.map(model => Service(this, model.dao, logging))

  def findService(model: PersistenceModel): Service = {
    // Throws NoSuchElementException if no service's dao holds this model.
    services.find(_.dao.model == model).get
  }

  private val _errors: ListBuffer[Error] = ListBuffer[Error]()

  /**
   * Returns a snapshot, so later error() calls don't change it.
   */
  def errors: List[Error] = _errors.toList

  def error(name: String, errorType: ErrorType.ErrorType): Error = {
    val newError = Error(name, errorType)
    _errors += newError
    newError
  }

  lazy val securedService: Option[SecuredService] = security.map {
    security =>
      // The get calls hold because both options are defined exactly when security is.
      SecuredService(this, security, passwordEncoder.get, mailSender.get)
  }

  lazy val passwordEncoder: Option[PasswordEncoder] = security.map(_ => PasswordEncoder(this))

  lazy val mailSender: Option[MailSender] = security.map(_ => MailSender(this, logging))

  lazy val serviceConfiguration = ServiceConfiguration(this, project.slickLayer, project.cassandraLayer)

  def generate(): Unit = {
    // generate errors
    FileUtil.printToFile(ErrorsFile(this, project.utilLayer, security.map(_.credentialsAreInvalidError), security.map(_.insufficientRightsError)))

    // generate password encoder
    if (passwordEncoder.isDefined) FileUtil.printToFile(PasswordEncoderFile(passwordEncoder.get))

    // generate mail sender
    if (mailSender.isDefined) FileUtil.printToFile(MailSenderFile(mailSender.get))

    // generate secured service
    if (securedService.isDefined) FileUtil.printToFile(SecuredServiceFile(securedService.get))

    // generate services
    services.foreach {
      service =>
        FileUtil.printToFile(ServiceFile(service))
    }

    // generate service configuration
    FileUtil.printToFile(ServiceConfigurationFile(serviceConfiguration))
  }
}
