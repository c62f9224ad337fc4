/*
 * Supplies fixed c3p0 connection-pool settings as a properties file under the generated project's
 * META-INF resources.
 */
package eu.lornelia.generator.persistence

import eu.lornelia.generator.ProjectModel
import eu.lornelia.util.File

class C3p0File(projectModel: ProjectModel) extends File {
  override def path: String = "src/main/resources/META-INF/c3p0.properties"

  /**
   * stripMargin removes each leading pipe, so every setting starts its own line.
   */
  override def content: String =
    """c3p0.minPoolSize=20
      |c3p0.maxPoolSize=100
      |c3p0.maxIdleTime=14400
      |c3p0.idleConnectionTestPeriod=3600""".stripMargin
}
