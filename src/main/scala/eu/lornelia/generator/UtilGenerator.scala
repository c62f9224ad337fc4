/*
 * Produces the source text of a logging utility for a generated project, placed under the given
 * package plus .util, as one fixed template where only the package name is filled in.
 */
package eu.lornelia.generator

object UtilGenerator {
 
  /**
   * The emitted Logger trait takes messages by name and checks the matching SLF4J level before
   * logging, so a message string is built only when that level is enabled. Logging mixes in a
   * lazily created DefaultLogger named after the runtime class of whatever object it is mixed
   * into. stripMargin removes everything up to each leading bar.
   */
  def loggerContent(defaultPackage: String) = s"""package $defaultPackage.util
       |
       |import org.slf4j.{LoggerFactory, Logger => Slf4jLogger}
       |
       |trait Logger {
       |
       |  protected val slf4jLogger: Slf4jLogger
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
       |}
       |
       |class DefaultLogger(override protected val slf4jLogger: Slf4jLogger) extends Logger
       |
       |trait Logging {
       |
       |  protected lazy val logger = new DefaultLogger(LoggerFactory.getLogger(this.getClass))
       |
       |}""".stripMargin

}
