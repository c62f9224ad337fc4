/*
 * Generates the source of a trait that wires four JDBC settings into a c3p0 pool, runs Liquibase
 * migrations, opens a Slick database and creates one DAO per model. Constructing SqlConfiguration
 * registers the four JDBC properties on the layer's project as a side effect, and value renders
 * the trait body.
 */
package eu.lornelia.generator.persistence.sql

import eu.lornelia.generator.{SimpleTrait, Project}
import eu.lornelia.generator.persistence.PersistenceConfiguration
import eu.lornelia.util.StringUtil

/**
 * Package and project come from the given layer, while the trait name stays fixed whatever the
 * layer is.
 */
case class SqlConfiguration(slickPersistence: SqlLayer) extends
SimpleTrait(name = "SlickPersistenceConfiguration", packagee = Some(slickPersistence.packagee)) with PersistenceConfiguration {

  val project: Project = slickPersistence.project

  /**
   * Each string is used twice: as a property key below and as an abstract def name in the
   * generated trait, so renaming one renames both.
   */
  val jdbcDriver: String = "jdbcDriver"
  val jdbcUrl: String = "jdbcURL"
  val jdbcUsername: String = "jdbcUserName"
  val jdbcPassword: String = "jdbcPassword"

  project.projectProperty(jdbcDriver, "jdbc.driver", defaultValue = "com.mysql.jdbc.Driver", testDefaultValue = "com.mysql.jdbc.Driver")
  // For a project named shop, the default URL targets database shop on local MySQL port 3306, and
  // the test default targets shop_test.
  project.projectProperty(jdbcUrl, "jdbc.url", defaultValue = s"jdbc:mysql://localhost:3306/${project.name}?useUnicode=true&characterEncoding=UTF-8",
    testDefaultValue = s"jdbc:mysql://localhost:3306/${project.name}_test?useUnicode=true&characterEncoding=UTF-8")
  project.projectProperty(jdbcUsername, "jdbc.username", defaultValue = "root", testDefaultValue = "root")
  project.projectProperty(jdbcPassword, "jdbc.password", defaultValue = "", testDefaultValue = "")

  /**
   * Generated order matters: the pool is configured before Liquibase takes a connection, and
   * migrations run, and give their connection back, before slickDb exists. One DAO val per model,
   * e.g. UserDao becomes userDao.
   */
  override def value: Option[String] = Some {
    // DAO vals are joined with a newline and two spaces to keep them indented; with no models that
    // line is left blank.
    s"""{
       |
       |  def $jdbcDriver: String
       |  def $jdbcUrl: String
       |  def $jdbcUsername: String
       |  def $jdbcPassword: String
       |
       |  val dataSource = new ComboPooledDataSource()
       |  dataSource.setDriverClass($jdbcDriver)
       |  dataSource.setJdbcUrl($jdbcUrl)
       |  dataSource.setUser($jdbcUsername)
       |  dataSource.setPassword($jdbcPassword)
       |
       |  val liquibase = new Liquibase("META-INF/db/db-changelog.xml",
       |    new ClassLoaderResourceAccessor(), DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(dataSource.getConnection)))
       |  liquibase.update("test, production")
       |  liquibase.getDatabase.close()
       |
       |  val slickDb = Database.forDataSource(dataSource)
       |
       |  //DAO
       |  ${slickPersistence.models.map(model => s"val ${StringUtil.decapitalize(model.dao.name)}: ${model.dao.name} = new ${model.dao.name}").mkString("\n  ")}
       |
       |}""".stripMargin
  }
}
