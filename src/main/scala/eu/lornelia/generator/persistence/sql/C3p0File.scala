/*
 * Generates a fixed c3p0 connection-pool properties resource for the generated project, with the
 * pool sizes and idle and test intervals written as constants.
 */
package eu.lornelia.generator.persistence.sql

import eu.lornelia.util.File

class C3p0File(slickPersistence: SqlLayer) extends File {
  override def path: String = "src/main/resources/META-INF/c3p0.properties"

  override def content: String =
    """c3p0.minPoolSize=20
      |c3p0.maxPoolSize=100
      |c3p0.maxIdleTime=14400
      |c3p0.idleConnectionTestPeriod=3600""".stripMargin
}
