/*
 * Produces the generated project's Maven build file as one string. Only two values come from
 * ProjectModel: defaultPackagePrefix becomes the groupId and projectName becomes the artifactId.
 * Everything else is fixed, including WAR packaging, the library dependencies, the Scala compile
 * plugin, the Jetty plugin and the repository list. The declared source directory src/main/scala
 * matches the root that ErrorsFile writes under, so generated code is compiled without further
 * setup.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.ProjectModel
import eu.lornelia.util.File

/**
 * The path is relative, so pom.xml is placed at the root of the generated project.
 */
class PomXmlFile(projectModel: ProjectModel) extends File {

  // scalastyle:off
  override def path: String = "pom.xml"

  /**
   * Content is a def, so the string is rebuilt on every call and reads projectModel's current
   * values each time. The s interpolator fills only the two project placeholders. The WAR
   * packaging together with the Jetty plugin means the build expects src/main/webapp, where
   * WebXmlFile writes its descriptor.
   */
  override def content: String =
    // stripMargin removes each line's leading whitespace up to and including the margin pipe,
    // which keeps the XML indentation chosen after the pipe; the first line has no pipe and is
    // kept as written. Inside the interpolated string a doubled dollar becomes one literal dollar,
    // so basedir and user.name reach the POM as Maven property references resolved at build time.
    // A single dollar would make Scala treat them as expressions, and compilation would fail. The
    // resulting test resource folder is config/test/ followed by the name of the OS user running
    // the build.
    s"""<?xml version="1.0" encoding="UTF-8"?>
        |<project xmlns="http://maven.apache.org/POM/4.0.0"
        |         xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 http://maven.apache.org/maven-v4_0_0.xsd"
        |         xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
        |  <modelVersion>4.0.0</modelVersion>
        |  <groupId>${projectModel.defaultPackagePrefix}</groupId>
        |  <artifactId>${projectModel.projectName}</artifactId>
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
        |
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
        |
        |        <!-- NoSQL -->
        |        <dependency>
        |            <groupId>com.datastax.cassandra</groupId>
        |            <artifactId>cassandra-driver-core</artifactId>
        |            <version>2.0.1</version>
        |        </dependency>
        |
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
        |            <artifactId>servlet-api</artifactId>
        |            <version>2.5</version>
        |            <scope>provided</scope>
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
        |        <!-- LorneLia test util for testing purposes -->
        |        <dependency>
        |            <groupId>eu.lornelia</groupId>
        |            <artifactId>fabut4scala</artifactId>
        |            <version>1.0.3-RELEASE</version>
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
        |            <url>https://repo.example/repo/</url>
        |        </repository>
        |    </repositories>
        |</project>""".stripMargin
  // scalastyle:on
}
