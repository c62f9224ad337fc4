/*
 * Builds, as one string, the Scala source of a logging helper placed in a util subpackage of a
 * given package. The generated code wraps an SLF4J logger behind a Logger trait, a DefaultLogger
 * class and a Logging mixin.
 */
package eu.lornelia.generator.util

object UtilGenerator {

  /**
   * The package name is inserted as given, ahead of ".util", so "com.acme" yields "package
   * com.acme.util".
   */
  def loggerContent(defaultPackage: String): String =
    // stripMargin cuts each line up to its leading "|", so the output starts at column zero. In
    // the generated code, by-name msg parameters are built only when their level is enabled. The
    // lazy logger is named after the mixing object's runtime class.
    s"""package $defaultPackage.util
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
