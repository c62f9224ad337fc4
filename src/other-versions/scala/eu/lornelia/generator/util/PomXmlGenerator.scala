/*
 * Produces the Maven build file for a generated web project: pomXmlPath says where it goes and
 * pomXmlContent returns the whole XML text. Only groupId and artifactId come from the
 * ProjectModel; everything else, including the test resource directory, is fixed template text.
 * The build packages a war and compiles Scala sources. It also registers the src-gen source roots,
 * so files written there, such as the Enums.scala and ErrorException.scala that the sibling
 * generators place under src-gen/main/scala, are compiled along with the hand-written code.
 */
package eu.lornelia.generator.util

import eu.lornelia.generator.ProjectModel

/**
 * Unlike the other generators in this package, it does not extend Generator and keeps no state.
 */
object PomXmlGenerator {

  /**
   * Ignores its argument and always returns the relative name pom.xml. The file therefore sits at
   * the root of the output tree, the same base that the src-gen paths of the other generators are
   * relative to.
   */
  def pomXmlPath(projectModel: ProjectModel): String = {

    s"pom.xml"
  }

  /**
   * Returns the document in one pass with no I/O. The two model values are inserted as they are,
   * so defaultPackagePrefix and projectName must already be legal Maven coordinates and free of
   * XML-special characters. The build-helper execution adds src/main/specification and the three
   * src-gen roots as sources during generate-sources, so a generator writing outside these and
   * src/main/scala would not have its output compiled. Resources are copied unfiltered and are
   * limited to properties, xml and jpg files.
   */
  def pomXmlContent(projectModel: ProjectModel): String = {

    // A plain string, not an s-interpolated one, so ${basedir} and ${user.name} stay as literal
    // text for Maven to resolve at build time to the project base directory and the system user
    // name. Written directly inside the s-interpolated template below, Scala would read them as
    // references to identifiers and the file would not compile. For example, a build run by user
    // dev in /work/app reads test resources from /work/app/config/test/dev, so each user gets a
    // separate config folder.
    val testResourcePath: String = "${basedir}/config/test/${user.name}"
    // stripMargin removes each line's indentation up to and including the bar, so the text begins
    // exactly at <?xml, as an XML declaration must. The only interpolations are
    // defaultPackagePrefix, projectName and testResourcePath. Scala reads any other dollar sign
    // added here, so Maven properties must be written as $$ or passed in through a plain string
    // like testResourcePath. The _2.11 suffixes on the Slick, Scalatra and json4s artifacts must
    // match the scala-library line, so a Scala upgrade has to change them together.
    s"""<?xml version="1.0" encoding="UTF-8"?>
      |<project xmlns="http://maven.apache.org/POM/4.0.0"
      |  xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 http://maven.apache.org/maven-v4_0_0.xsd"
      |  xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
      |  <modelVersion>4.0.0</modelVersion>
      |  <groupId>${projectModel.defaultPackagePrefix}</groupId>
      |  <artifactId>${projectModel.projectName}</artifactId>
      |  <version>1.0.0-SNAPSHOT</version>
      |  <packaging>war</packaging>
      |
      |  <properties>
      |    <maven.compiler.source>1.8</maven.compiler.source>
      |    <maven.compiler.target>1.8</maven.compiler.target>
      |
      |    <java.version>1.8</java.version>
      |  </properties>
      |
      |  <dependencies>
      |
      |    <dependency>
      |      <groupId>eu.lornelia</groupId>
      |      <artifactId>generator</artifactId>
      |      <version>3.0.0-SNAPSHOT</version>
      |    </dependency>
      |
      |    <dependency>
      |      <groupId>org.scala-lang</groupId>
      |      <artifactId>scala-library</artifactId>
      |      <version>2.11.2</version>
      |    </dependency>
      |
      |    <!-- SQL -->
      |    <dependency>
      |      <groupId>com.typesafe.slick</groupId>
      |      <artifactId>slick_2.11</artifactId>
      |      <version>2.1.0</version>
      |    </dependency>
      |
      |    <dependency>
      |      <groupId>mysql</groupId>
      |      <artifactId>mysql-connector-java</artifactId>
      |      <version>5.1.32</version>
      |    </dependency>
      |
      |    <!-- Connection pool -->
      |    <dependency>
      |      <groupId>c3p0</groupId>
      |      <artifactId>c3p0</artifactId>
      |      <version>0.9.1</version>
      |    </dependency>
      |
      |    <!-- Tool for library for tracking, managing and applying database changes. -->
      |    <dependency>
      |      <groupId>org.liquibase</groupId>
      |      <artifactId>liquibase-core</artifactId>
      |      <version>2.0.5</version>
      |    </dependency>
      |
      |    <!-- NoSQL -->
      |    <dependency>
      |      <groupId>com.datastax.cassandra</groupId>
      |      <artifactId>cassandra-driver-core</artifactId>
      |      <version>2.0.1</version>
      |    </dependency>
      |
      |    <!-- REST API framework -->
      |    <dependency>
      |      <groupId>org.scalatra</groupId>
      |      <artifactId>scalatra_2.11</artifactId>
      |      <version>2.3.0</version>
      |    </dependency>
      |    <dependency>
      |      <groupId>org.scalatra</groupId>
      |      <artifactId>scalatra-json_2.11</artifactId>
      |      <version>2.3.0</version>
      |    </dependency>
      |    <dependency>
      |      <groupId>org.json4s</groupId>
      |      <artifactId>json4s-jackson_2.11</artifactId>
      |      <version>3.2.9</version>
      |    </dependency>
      |    <dependency>
      |      <groupId>cglib</groupId>
      |      <artifactId>cglib</artifactId>
      |      <version>2.2.2</version>
      |    </dependency>
      |
      |    <dependency>
      |      <groupId>javax.servlet</groupId>
      |      <artifactId>servlet-api</artifactId>
      |      <version>2.5</version>
      |      <scope>provided</scope>
      |    </dependency>
      |
      |    <!-- Logging abstraction framework -->
      |    <dependency>
      |      <groupId>org.slf4j</groupId>
      |      <artifactId>slf4j-api</artifactId>
      |      <version>1.5.8</version>
      |    </dependency>
      |    <dependency>
      |      <groupId>org.slf4j</groupId>
      |      <artifactId>slf4j-log4j12</artifactId>
      |      <version>1.5.8</version>
      |    </dependency>
      |
      |    <!-- TEST -->
      |
      |    <!-- LorneLia test util for testing purposes -->
      |    <dependency>
      |      <groupId>eu.lornelia</groupId>
      |      <artifactId>fabut4scala</artifactId>
      |      <version>1.0.3-RELEASE</version>
      |      <scope>test</scope>
      |    </dependency>
      |
      |  </dependencies>
      |
      |  <build>
      |
      |    <sourceDirectory>src/main/scala</sourceDirectory>
      |    <testSourceDirectory>src/test/scala</testSourceDirectory>
      |
      |    <resources>
      |      <resource>
      |        <directory>src/main/resources</directory>
      |        <filtering>false</filtering>
      |        <includes>
      |          <include>**/*.properties</include>
      |          <include>**/*.xml</include>
      |          <include>**/*.jpg</include>
      |        </includes>
      |      </resource>
      |    </resources>
      |    <testResources>
      |      <testResource>
      |        <directory>$testResourcePath</directory>
      |        <filtering>false</filtering>
      |        <includes>
      |          <include>**/*.properties</include>
      |          <include>**/*.xml</include>
      |          <include>**/*.jpg</include>
      |        </includes>
      |      </testResource>
      |    </testResources>
      |
      |    <plugins>
      |      <!-- ADDING GENERATED FOLDERS -->
      |      <plugin>
      |        <groupId>org.codehaus.mojo</groupId>
      |        <artifactId>build-helper-maven-plugin</artifactId>
      |        <version>1.8</version>
      |        <executions>
      |          <execution>
      |            <id>add-source</id>
      |            <phase>generate-sources</phase>
      |            <goals>
      |              <goal>add-source</goal>
      |            </goals>
      |            <configuration>
      |              <sources>
      |                <source>src/main/specification</source>
      |                <source>src-gen/main/scala</source>
      |                <source>src-gen/test/scala</source>
      |                <source>src-gen/main/specification</source>
      |              </sources>
      |            </configuration>
      |          </execution>
      |        </executions>
      |      </plugin>
      |
      |      <plugin>
      |        <!-- see http://davidb.github.com/scala-maven-plugin -->
      |        <groupId>net.alchim31.maven</groupId>
      |        <artifactId>scala-maven-plugin</artifactId>
      |        <version>3.2.0</version>
      |        <configuration>
      |          <checkMultipleScalaVersions>false</checkMultipleScalaVersions>
      |        </configuration>
      |        <executions>
      |          <execution>
      |            <goals>
      |              <goal>compile</goal>
      |              <goal>testCompile</goal>
      |            </goals>
      |            <configuration>
      |              <recompileMode>incremental</recompileMode>
      |              <args>
      |                <arg>-deprecation</arg>
      |              </args>
      |            </configuration>
      |          </execution>
      |        </executions>
      |      </plugin>
      |
      |      <plugin>
      |        <groupId>org.apache.maven.plugins</groupId>
      |        <artifactId>maven-eclipse-plugin</artifactId>
      |        <version>2.9</version>
      |        <configuration>
      |          <sourceIncludes>
      |            <sourceInclude>**/*.scala</sourceInclude>
      |          </sourceIncludes>
      |          <buildcommands>
      |            <buildcommand>org.scala-ide.sdt.core.scalabuilder</buildcommand>
      |          </buildcommands>
      |          <additionalProjectnatures>
      |            <nature>org.scala-ide.sdt.core.scalanature</nature>
      |          </additionalProjectnatures>
      |        </configuration>
      |      </plugin>
      |      <plugin>
      |        <groupId>org.mortbay.jetty</groupId>
      |        <artifactId>jetty-maven-plugin</artifactId>
      |      </plugin>
      |    </plugins>
      |  </build>
      |
      |  <repositories>
      |    <repository>
      |      <id>org.jboss.repository.releases</id>
      |      <name>JBoss Maven Release Repository</name>
      |      <url>https://repository.jboss.org/nexus/content/repositories/releases</url>
      |      <snapshots>
      |        <enabled>false</enabled>
      |      </snapshots>
      |    </repository>
      |    <repository>
      |      <id>third-party-repo</id>
      |      <url>https://repo.example/repo/</url>
      |    </repository>
      |  </repositories>
      |</project>""".stripMargin
  }
}
