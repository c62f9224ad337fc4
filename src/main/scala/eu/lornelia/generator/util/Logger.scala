/*
 * Generates the source of a small logging layer over slf4j. The Logger trait's body wraps an
 * abstract slf4j logger, and DefaultLogger extends that trait and supplies the logger as a
 * protected property. The Logging trait lazily builds a DefaultLogger for whichever class mixes it
 * in. LoggerFile puts all three declarations in one file, named after the Logger trait, in the
 * util layer's package.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.{Project, ScalaFile, SimpleClass, SimpleTrait}

object Slf4jLogger extends SimpleClass("Slf4jLogger", Some("org.slf4j")){
  /**
   * Renames slf4j's Logger on import, giving e.g. "org.slf4j.{Logger => Slf4jLogger}", so it does
   * not clash with the generated trait also named Logger.
   */
  override val importt = packagee.map(p => s"$p.{Logger => $name}")
}

case class Logger(utilLayer: UtilLayer) extends SimpleTrait("Logger", Some(utilLayer.packagee)) {
  /**
   * Each generated method checks the level's is*Enabled flag first, and the by-name msg is only
   * evaluated when that level is on.
   */
  override val value: Option[String] = Some {
    s"""{
       |
       |  protected val slf4jLogger: ${ Slf4jLogger.name }
       |
       |  def error(msg: => String) {
       |    if (slf4jLogger.isErrorEnabled) slf4jLogger.error(msg)
       |  }
       |
       |  def error(msg: => String, t: Throwable) {
       |    if (slf4jLogger.isErrorEnabled) slf4jLogger.error(msg, t)
       |  }
       |
       |  def warn(msg: => String) {
       |    if (slf4jLogger.isWarnEnabled) slf4jLogger.warn(msg)
       |  }
       |
       |  def warn(msg: => String, t: Throwable) {
       |    if (slf4jLogger.isWarnEnabled) slf4jLogger.warn(msg, t)
       |  }
       |
       |  def info(msg: => String) {
       |    if (slf4jLogger.isInfoEnabled) slf4jLogger.info(msg)
       |  }
       |
       |  def info(msg: => String, t: Throwable) {
       |    if (slf4jLogger.isInfoEnabled) slf4jLogger.info(msg, t)
       |  }
       |
       |  def debug(msg: => String) {
       |    if (slf4jLogger.isDebugEnabled) slf4jLogger.debug(msg)
       |  }
       |
       |  def debug(msg: => String, t: Throwable) {
       |    if (slf4jLogger.isDebugEnabled) slf4jLogger.debug(msg, t)
       |  }
       |
       |  def trace(msg: => String) {
       |    if (slf4jLogger.isTraceEnabled) slf4jLogger.trace(msg)
       |  }
       |
       |  def trace(msg: => String, t: Throwable) {
       |    if (slf4jLogger.isTraceEnabled) slf4jLogger.trace(msg, t)
       |  }
       |}"""
  }
}

case class Logging(utilLayer: UtilLayer) extends SimpleTrait("Logging", Some(utilLayer.packagee)) {
  override val value: Option[String] =
    Some {
      s"""{
       |  protected lazy val logger = new ${utilLayer.defaultLogger.name}(LoggerFactory.getLogger(this.getClass))
       |}""".stripMargin
    }
}

case class DefaultLogger(utilLayer: UtilLayer) extends SimpleClass("DefaultLogger", Some(utilLayer.packagee)) {
  // Protected, matching the abstract slf4jLogger member declared in the Logger template.
  property("slf4jLogger", Slf4jLogger.typee()).protectedd

  parent(utilLayer.logger)
}

case class LoggerFile(utilLayer: UtilLayer) extends ScalaFile {
  val project: Project = utilLayer.project
  override val packagee: String = utilLayer.packagee
  override val name: String = utilLayer.logger.name

  // Needed by the Logging template, which calls LoggerFactory.getLogger.
  importt("org.slf4j.LoggerFactory")

  declaration(utilLayer.logger)
  declaration(utilLayer.defaultLogger)

  declaration(utilLayer.logging)
}
