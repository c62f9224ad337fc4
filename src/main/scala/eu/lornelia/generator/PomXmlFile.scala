/*
 * Renders a generated project's Maven build descriptor as a single string. The group id comes from
 * the project's default package prefix and the artifact id from its name. Everything else is a
 * fixed template except the persistence dependencies, which depend on which storage layers the
 * project model defines. Those two optional fragments are computed once when the instance is
 * built, then spliced into the template each time content is read.
 */
package eu.lornelia.generator

import eu.lornelia.util.File

/**
 * The project model is read during construction for the two fragment vals, and again on every call
 * to content for the name and package prefix.
 */
class PomXmlFile(projectModel: Project) extends File {

  /**
   * A fixed name with no directory part, independent of the project model.
   */
  override def path: String = "pom.xml"

  /**
   * This must stay a def: Scala initializes vals in declaration order, so a val here would read
   * sqlDependencies and noSqlDependencies before their initializers ran and splice in the text
   * null. Being a def, it runs after construction and rebuilds the string on every call.
   * stripMargin runs after interpolation, and the spliced fragments are already stripped and have
   * no bar, so they pass through unchanged. The doubled dollar signs emit literal Maven property
   * references rather than Scala substitutions.
   */
  override def content: String = s"""<?xml version="1.0" encoding="UTF-8"?>
        |<project xmlns="http://maven.apache.org/POM/4.0.0"
        |         xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 http://maven.apache.org/maven-v4_0_0.xsd"
        |         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
        |    <modelVersion>4.0.0</modelVersion>
        |    <groupId>${projectModel.defaultPackagePrefix}</groupId>
        |    <artifactId>${projectModel.name}</artifactId>
        |    <version>1.0.0-SNAPSHOT</version>
        |    <packaging>war</packaging>
        |
        |    <properties>
        |        <maven.compiler.source>1.8</maven.compiler.source>
        |        <maven.compiler.target>1.8</maven.compiler.target>
        |
        |        <java.version>1.8</java.version>
        |    </properties>
        |
        |    <dependencies>
        |
        |        <dependency>
        |            <groupId>eu.lornelia</groupId>
        |            <artifactId>generator</artifactId>
        |            <version>3.0.0-SNAPSHOT</version>
        |        </dependency>
        |
        |        <dependency>
        |            <groupId>org.scala-lang</groupId>
        |            <artifactId>scala-library</artifactId>
        |            <version>2.11.2</version>
        |        </dependency>
        |${sqlDependencies}${noSqlDependencies}
        |        <!-- REST API framework -->
        |        <dependency>
        |            <groupId>org.scalatra</groupId>
        |            <artifactId>scalatra_2.11</artifactId>
        |            <version>2.3.0</version>
        |        </dependency>
        |        <dependency>
        |            <groupId>org.scalatra</groupId>
        |            <artifactId>scalatra-json_2.11</artifactId>
        |            <version>2.3.0</version>
        |        </dependency>
        |        <dependency>
        |            <groupId>org.json4s</groupId>
        |            <artifactId>json4s-jackson_2.11</artifactId>
        |            <version>3.2.9</version>
        |        </dependency>
        |        <dependency>
        |            <groupId>cglib</groupId>
        |            <artifactId>cglib</artifactId>
        |            <version>2.2.2</version>
        |        </dependency>
        |
        |        <dependency>
        |            <groupId>javax.servlet</groupId>
        |            <artifactId>javax.servlet-api</artifactId>
        |            <version>3.1.0</version>
        |            <scope>provided</scope>
        |        </dependency>
        |
        |        <!-- Mail -->
        |        <dependency>
        |            <groupId>org.apache.commons</groupId>
        |            <artifactId>commons-email</artifactId>
        |            <version>1.3.3</version>
        |        </dependency>
        |
        |        <!-- Logging -->
        |        <dependency>
        |            <groupId>org.slf4j</groupId>
        |            <artifactId>slf4j-api</artifactId>
        |            <version>1.7.5</version>
        |        </dependency>
        |        <dependency>
        |            <groupId>ch.qos.logback</groupId>
        |            <artifactId>logback-classic</artifactId>
        |            <version>1.1.2</version>
        |        </dependency>
        |
        |        <!-- TEST -->
        |
        |        <!-- Example test util for testing purposes -->
        |        <dependency>
        |            <groupId>eu.lornelia</groupId>
        |            <artifactId>fabut4scala</artifactId>
        |            <version>1.0.3-RELEASE</version>
        |            <scope>test</scope>
        |        </dependency>
        |
        |        <!-- Mail mock dependency -->
        |        <dependency>
        |            <groupId>org.subethamail</groupId>
        |            <artifactId>subethasmtp-wiser</artifactId>
        |            <version>1.2</version>
        |            <scope>test</scope>
        |        </dependency>
        |
        |    </dependencies>
        |
        |    <build>
        |
        |        <sourceDirectory>src/main/scala</sourceDirectory>
        |        <testSourceDirectory>src/test/scala</testSourceDirectory>
        |
        |        <resources>
        |            <resource>
        |                <directory>src/main/resources</directory>
        |                <filtering>false</filtering>
        |                <includes>
        |                    <include>**/*.properties</include>
        |                    <include>**/*.xml</include>
        |                    <include>**/*.jpg</include>
        |                </includes>
        |            </resource>
        |        </resources>
        |        <testResources>
        |            <testResource>
        |                <directory>$${basedir}/config/test/$${user.name}</directory>
        |                <filtering>false</filtering>
        |                <includes>
        |                    <include>**/*.properties</include>
        |                    <include>**/*.xml</include>
        |                    <include>**/*.jpg</include>
        |                </includes>
        |            </testResource>
        |        </testResources>
        |
        |        <plugins>
        |
        |            <plugin>
        |                <!-- see http://davidb.github.com/scala-maven-plugin -->
        |                <groupId>net.alchim31.maven</groupId>
        |                <artifactId>scala-maven-plugin</artifactId>
        |                <version>3.2.0</version>
        |                <configuration>
        |                    <checkMultipleScalaVersions>false</checkMultipleScalaVersions>
        |                </configuration>
        |                <executions>
        |                    <execution>
        |                        <goals>
        |                            <goal>compile</goal>
        |                            <goal>testCompile</goal>
        |                        </goals>
        |                        <configuration>
        |                            <recompileMode>incremental</recompileMode>
        |                            <args>
        |                                <arg>-deprecation</arg>
        |                            </args>
        |                        </configuration>
        |                    </execution>
        |                </executions>
        |            </plugin>
        |
        |            <plugin>
        |                <groupId>org.apache.maven.plugins</groupId>
        |                <artifactId>maven-eclipse-plugin</artifactId>
        |                <version>2.9</version>
        |                <configuration>
        |                    <sourceIncludes>
        |                        <sourceInclude>**/*.scala</sourceInclude>
        |                    </sourceIncludes>
        |                    <buildcommands>
        |                        <buildcommand>org.scala-ide.sdt.core.scalabuilder</buildcommand>
        |                    </buildcommands>
        |                    <additionalProjectnatures>
        |                        <nature>org.scala-ide.sdt.core.scalanature</nature>
        |                    </additionalProjectnatures>
        |                </configuration>
        |            </plugin>
        |            <plugin>
        |                <groupId>org.mortbay.jetty</groupId>
        |                <artifactId>jetty-maven-plugin</artifactId>
        |            </plugin>
        |        </plugins>
        |    </build>
        |
        |    <repositories>
        |        <repository>
        |            <id>org.jboss.repository.releases</id>
        |            <name>JBoss Maven Release Repository</name>
        |            <url>https://repository.jboss.org/nexus/content/repositories/releases</url>
        |            <snapshots>
        |                <enabled>false</enabled>
        |            </snapshots>
        |        </repository>
        |        <repository>
        |            <id>example-repo</id>
        |            <url>https://repo.example/example-repo/repo/</url>
        |        </repository>
        |    </repositories>
        |</project>""".stripMargin

  /**
   * The Cassandra driver block, or an empty string when the model has no Cassandra layer. Its
   * leading and trailing newlines put blank lines around the block, while an absent layer
   * contributes nothing to the splice line.
   */
  val noSqlDependencies: String = {
    // Only the presence of the layer matters; its contents are never inspected.
    if (projectModel.cassandraLayer.isDefined) {
      """
        |        <!-- NoSQL -->
        |        <dependency>
        |            <groupId>com.datastax.cassandra</groupId>
        |            <artifactId>cassandra-driver-core</artifactId>
        |            <version>2.0.1</version>
        |        </dependency>
        |""".stripMargin
    } else {
      ""
    }
  }

  /**
   * The SQL stack block: Slick, the MySQL driver, a connection pool and Liquibase. It is spliced
   * before the NoSQL block, and the two are independent: a model with both layers gets both
   * blocks, and one with neither gets an empty line where they would go.
   */
  val sqlDependencies: String = {
    // This checks only whether slickLayer is defined. For example, slickLayer = Some(...) with
    // cassandraLayer = None yields this block followed by an empty NoSQL string.
    if (projectModel.slickLayer.isDefined) {
      """
        |        <!-- SQL -->
        |        <dependency>
        |            <groupId>com.typesafe.slick</groupId>
        |            <artifactId>slick_2.11</artifactId>
        |            <version>2.1.0</version>
        |        </dependency>
        |
        |        <dependency>
        |            <groupId>mysql</groupId>
        |            <artifactId>mysql-connector-java</artifactId>
        |            <version>5.1.32</version>
        |        </dependency>
        |
        |        <!-- Connection pool -->
        |        <dependency>
        |            <groupId>c3p0</groupId>
        |            <artifactId>c3p0</artifactId>
        |            <version>0.9.1</version>
        |        </dependency>
        |
        |        <!-- Tool for library for tracking, managing and applying database changes. -->
        |        <dependency>
        |            <groupId>org.liquibase</groupId>
        |            <artifactId>liquibase-core</artifactId>
        |            <version>2.0.5</version>
        |        </dependency>
        |""".stripMargin
    } else {
      ""
    }
  }

}
