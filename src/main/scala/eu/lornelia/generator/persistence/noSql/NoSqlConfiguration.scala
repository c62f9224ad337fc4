/*
 * Generates the source of a Cassandra persistence trait and the Scala file that holds it.
 * NoSqlConfiguration registers connection properties on the layer's project, builds the trait body
 * as a string, and lists one DAO value for each model of the layer. NoSqlConfigurationFile wraps
 * that trait in a file with the same name and package, and adds the driver and logging imports the
 * body needs.
 */
package eu.lornelia.generator.persistence.noSql

import eu.lornelia.generator.persistence.PersistenceConfiguration
import eu.lornelia.generator.util.Logging
import eu.lornelia.generator.{ ScalaFile, SimpleTrait }
import eu.lornelia.util.StringUtil

/**
 * The package is always set to Some here, so NoSqlConfigurationFile can call get on it.
 */
case class NoSqlConfiguration(noSqlLayer: NoSqlLayer, logging: Logging) extends SimpleTrait("CassandraPersistenceConfiguration", Some(noSqlLayer.packagee)) with PersistenceConfiguration {
  val project = noSqlLayer.project

  /**
   * These strings become the names of the abstract defs in the generated trait, and the template
   * body also names them literally (addContactPoints(casUrl), casPort.toInt), so both must stay
   * equal.
   */
  val casUrl = "casUrl"
  val casKeyspace = "casKeyspace"
  val casPort = "casPort"

  // The generated defaults are localhost, port 9042, and a keyspace named after the project.
  project.projectProperty(casUrl, "cas.url", "localhost", "localhost")
  project.projectProperty(casPort, "cas.port", "9042", "9042")
  project.projectProperty(casKeyspace, "cas.keyspace", project.name, project.name)

  // parent(logging) is given the same Logging that the file imports, which fits the body's use of
  // logger.
  parent(logging)

  // Cassandra session setup followed by one initialized DAO per model
  override def value: Option[String] =
    // In the trait, createKeyspace runs when the body is constructed, after connect. The DAO vals
    // come after cassandraDbSession, so the session already holds a value when each init receives
    // it. Joining with a newline and two spaces keeps each DAO pair indented. For a dao named
    // UserDao this gives val userDao: UserDao = new UserDao followed by
    // userDao.init(cassandraDbSession). With no models, nothing follows //DAO.
    Some(
      s"""{
       |
       |  def $casUrl:String
       |  def $casPort:String
       |  def $casKeyspace:String
       |
       |  // Constants
       |  private val casMinSimultaneousRequests = 50
       |  private val casMaxSimultaneousRequests = 128
       |  private val casCoreConnectionsPerHostLocal = 2
       |  private val casCoreConnectionsPerHostRemote = 1
       |  private val casMaxConnectionsPerHostLocal = 8
       |  private val casMaxConnectionsPerHostRemote = 2
       |
       |  // Setup pools
       |  private val casPools = new PoolingOptions()
       |  casPools.setMinSimultaneousRequestsPerConnectionThreshold(HostDistance.LOCAL, casMinSimultaneousRequests)
       |  casPools.setMaxSimultaneousRequestsPerConnectionThreshold(HostDistance.LOCAL, casMaxSimultaneousRequests)
       |  casPools.setCoreConnectionsPerHost(HostDistance.LOCAL, casCoreConnectionsPerHostLocal)
       |  casPools.setCoreConnectionsPerHost(HostDistance.REMOTE, casCoreConnectionsPerHostRemote)
       |  casPools.setMaxConnectionsPerHost(HostDistance.LOCAL, casMaxConnectionsPerHostLocal)
       |  casPools.setMaxConnectionsPerHost(HostDistance.REMOTE, casMaxConnectionsPerHostRemote)
       |
       |  private val oneMinute = 60 * 1000
       |  private val socketOptions = new SocketOptions()
       |    .setConnectTimeoutMillis(oneMinute)
       |    .setReadTimeoutMillis(oneMinute)
       |    .setReuseAddress(true)
       |    .setKeepAlive(true)
       |    .setTcpNoDelay(true)
       |
       |  // Create session
       |  private val casCluster = new Cluster.Builder()
       |    .addContactPoints(casUrl)
       |    .withPort(casPort.toInt)
       |    .withPoolingOptions(casPools)
       |    .withRetryPolicy(DowngradingConsistencyRetryPolicy.INSTANCE)
       |    .withReconnectionPolicy(new ConstantReconnectionPolicy(100L))
       |    .withSocketOptions(socketOptions)
       |    //.withSSL() For security
       |    .build()
       |  val cassandraDbSession = casCluster.connect()
       |  val casMeta = casCluster.getMetadata()
       |  logger.info("Connected to cassandra server %s".format(casMeta.getClusterName()))
       |
       |  // dropKeyspace()
       |  createKeyspace()
       |
       |  def createKeyspace() {
       |    // Initialize keyspace and switch context
       |    cassandraDbSession.execute("CREATE KEYSPACE IF NOT EXISTS %s WITH replication = { 'class' : 'SimpleStrategy', 'replication_factor' : 1 };".format(casKeyspace))
       |    logger.debug("Created keyspace " + casKeyspace)
       |
       |    // Execute alter commands for upgrade
       |    //cassandraDbSession.execute("ALTER KEYSPACE m2mdb WITH replication = {'class': 'SimpleStrategy', 'replication_factor' : 1};")
       |
       |    cassandraDbSession.execute("USE %s;".format(casKeyspace))
       |    logger.debug("Set to use keyspace " + casKeyspace)
       |  }
       |
       |  def dropKeyspace() {
       |    logger.warn("Dropping keyspace " + casKeyspace)
       |    cassandraDbSession.execute("DROP KEYSPACE IF EXISTS %s;".format(casKeyspace))
       |  }
       |
       |  def shutdown() {
       |  logger.debug("Shutting down cassandra db cluster")
       |    casCluster.close()
       |  }
       |
       |  //DAO
       |  ${noSqlLayer.models.map {
        model =>
          s"""val ${StringUtil.decapitalize(model.dao.name)}: ${model.dao.name} = new ${model.dao.name}
              |  ${StringUtil.decapitalize(model.dao.name)}.init(cassandraDbSession)""".stripMargin
      }.mkString("\n  ")}
       |
       |}""".stripMargin.stripMargin)
}

case class NoSqlConfigurationFile(cassandraPersistenceConfiguration: NoSqlConfiguration) extends ScalaFile {

  override def name = cassandraPersistenceConfiguration.name

  override def packagee = cassandraPersistenceConfiguration.packagee.get

  val project = cassandraPersistenceConfiguration.project

  // These wildcards cover Cluster, PoolingOptions, HostDistance, SocketOptions and the retry and
  // reconnection policies that the body names unqualified.
  importt("com.datastax.driver.core._")
  importt("com.datastax.driver.core.policies._")
  importt(cassandraPersistenceConfiguration.logging)

  // Adds the generated trait as the file's contents.
  declaration(cassandraPersistenceConfiguration)

}
