/*
 * Renders the Maven build descriptor for a generated project as one XML string. The project model
 * supplies only the group id (its default package prefix) and the artifact id (its project name);
 * every other value, from dependencies and plugins to repositories, is fixed text. The resulting
 * build packages the project as a war, compiles Scala from both the regular and the src-gen trees,
 * and reads test resources from a per-user configuration folder.
 */
package eu.lornelia.generator

/**
 * Stateless holder, so its single method needs no setup and can be called from any generator step.
 */
object PomXmlGenerator {

  /**
   * Pure function of its argument: nothing is written to disk here, and the caller decides where
   * the returned text goes. No other input, such as the environment, is read, so the same model
   * always yields identical output.
   */
  def pomXmlContent(projectModel: ProjectModel) = {

    // Kept as a plain literal, not interpolated, so the two dollar-brace placeholders stay literal
    // text for Maven to resolve at build time from its basedir property and the user.name system
    // property. Written directly inside the s-interpolated template below, they would be parsed as
    // Scala expressions and fail to compile; inserting the value through $testResourcePath keeps
    // them verbatim. For a user named dev, Maven would then look for test resources under
    // config/test/dev inside the project directory.
    val testResourcePath = "${basedir}/config/test/${user.name}"

    // The s interpolator fills in only the two model fields and testResourcePath. stripMargin then
    // cuts each line up to and including its leading bar, leaving the tabs that follow as XML
    // indentation. The build-helper plugin adds the specification and src-gen folders as source
    // roots in the generate-sources phase, so code the generators write there is compiled
    // alongside src/main/scala. Because maven.test.failure.ignore is true, failing tests do not
    // stop the build. Any new Maven property reference added to this template must go through a
    // plain val like testResourcePath.
    s"""<?xml version="1.0" encoding="UTF-8"?>
       |<project xmlns="http://maven.apache.org/POM/4.0.0"
       |	xsi:schemaLocation="http://maven.apache.org/POM/4.0.0 http://maven.apache.org/maven-v4_0_0.xsd"
       |	xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance">
       |	<modelVersion>4.0.0</modelVersion>
       |	<groupId>${projectModel.defaultPackagePrefix}</groupId>
       |	<artifactId>${projectModel.projectName}</artifactId>
       |	<version>2.0.0-SNAPSHOT</version>
       |	<packaging>war</packaging>
       |
       |	<properties>
       |		<maven.compiler.source>1.6</maven.compiler.source>
       |		<maven.compiler.target>1.6</maven.compiler.target>
       |		<maven.test.failure.ignore>true</maven.test.failure.ignore>
       |
       |		<java.version>1.7</java.version>
       |		<google.apis.version>1.16.0-rc</google.apis.version>
       |	</properties>
       |
       |	<dependencies>
       |
       |		<dependency>
       |      <groupId>eu.lornelia</groupId>
       |      <artifactId>generator</artifactId>
       |      <version>1.1.3-SNAPSHOT</version>
       |		</dependency>
       |
       |		<dependency>
       |			<groupId>org.scala-lang</groupId>
       |			<artifactId>scala-library</artifactId>
       |			<version>2.10.4</version>
       |		</dependency>
       |
       |		<dependency>
       |			<groupId>com.typesafe.slick</groupId>
       |			<artifactId>slick_2.10</artifactId>
       |			<version>2.0.2</version>
       |		</dependency>
       |
       |		<dependency>
       |			<groupId>org.scalatra</groupId>
       |			<artifactId>scalatra_2.10</artifactId>
       |			<version>2.3.0.M1</version>
       |		</dependency>
       |		<dependency>
       |			<groupId>org.scalatra</groupId>
       |			<artifactId>scalatra-json_2.10</artifactId>
       |			<version>2.3.0.M1</version>
       |		</dependency>
       |		<dependency>
       |			<groupId>org.json4s</groupId>
       |			<artifactId>json4s-jackson_2.10</artifactId>
       |			<version>3.2.9</version>
       |		</dependency>
       |		<dependency>
       |			<groupId>cglib</groupId>
       |			<artifactId>cglib</artifactId>
       |			<version>2.2.2</version>
       |		</dependency>
       |
       |
       |		<dependency>
       |			<groupId>javax.servlet</groupId>
       |			<artifactId>servlet-api</artifactId>
       |			<version>2.5</version>
       |			<scope>provided</scope>
       |		</dependency>
       |
       |
       |		<!-- Tool for library for tracking, managing and applying database changes. -->
       |		<dependency>
       |			<groupId>org.liquibase</groupId>
       |			<artifactId>liquibase-core</artifactId>
       |			<version>2.0.5</version>
       |		</dependency>
       |		<dependency>
       |			<groupId>mysql</groupId>
       |			<artifactId>mysql-connector-java</artifactId>
       |			<version>5.1.9</version>
       |		</dependency>
       |
       |		<!-- Connection pool -->
       |		<dependency>
       |			<groupId>c3p0</groupId>
       |			<artifactId>c3p0</artifactId>
       |			<version>0.9.1</version>
       |		</dependency>
       |
       |
       |		<!-- Logging abstraction framework -->
       |		<dependency>
       |			<groupId>org.slf4j</groupId>
       |			<artifactId>slf4j-api</artifactId>
       |			<version>1.5.8</version>
       |		</dependency>
       |		<dependency>
       |			<groupId>org.slf4j</groupId>
       |			<artifactId>slf4j-log4j12</artifactId>
       |			<version>1.5.8</version>
       |		</dependency>
       |
       |		<!-- TEST -->
       |
       |		<!-- LorneLia test util for testing purposes -->
       |		<dependency>
       |			<groupId>eu.lornelia</groupId>
       |			<artifactId>fabut4scala</artifactId>
       |			<version>1.0.3-RELEASE</version>
       |			<scope>test</scope>
       |		</dependency>
       |	</dependencies>
       |
       |	<build>
       |
       |		<sourceDirectory>src/main/scala</sourceDirectory>
       |		<testSourceDirectory>src/test/scala</testSourceDirectory>
       |
       |		<resources>
       |			<resource>
       |				<directory>src/main/resources</directory>
       |				<filtering>false</filtering>
       |				<includes>
       |					<include>**/*.properties</include>
       |					<include>**/*.xml</include>
       |					<include>**/*.jpg</include>
       |				</includes>
       |			</resource>
       |		</resources>
       |		<testResources>
       |			<testResource>
       |				<directory>$testResourcePath</directory>
       |				<filtering>false</filtering>
       |				<includes>
       |					<include>**/*.properties</include>
       |					<include>**/*.xml</include>
       |					<include>**/*.jpg</include>
       |				</includes>
       |			</testResource>
       |		</testResources>
       |
       |		<plugins>
       |			<!-- ADDING GENERATED FOLDERS -->
       |			<plugin>
       |				<groupId>org.codehaus.mojo</groupId>
       |				<artifactId>build-helper-maven-plugin</artifactId>
       |				<version>1.8</version>
       |				<executions>
       |					<execution>
       |						<id>add-source</id>
       |						<phase>generate-sources</phase>
       |						<goals>
       |							<goal>add-source</goal>
       |						</goals>
       |						<configuration>
       |							<sources>
       |								<source>src/main/specification</source>
       |								<source>src-gen/main/scala</source>
       |								<source>src-gen/test/scala</source>
       |								<source>src-gen/main/specification</source>
       |							</sources>
       |						</configuration>
       |					</execution>
       |				</executions>
       |			</plugin>
       |
       |			<plugin>
       |				<!-- see http://davidb.github.com/scala-maven-plugin -->
       |				<groupId>net.alchim31.maven</groupId>
       |				<artifactId>scala-maven-plugin</artifactId>
       |				<version>3.1.6</version>
       |				<configuration>
       |					<checkMultipleScalaVersions>false</checkMultipleScalaVersions>
       |				</configuration>
       |				<executions>
       |					<execution>
       |						<goals>
       |							<goal>compile</goal>
       |							<goal>testCompile</goal>
       |						</goals>
       |						<configuration>
       |							<recompileMode>incremental</recompileMode>
       |							<args>
       |								<arg>-deprecation</arg>
       |							</args>
       |						</configuration>
       |					</execution>
       |				</executions>
       |			</plugin>
       |
       |			<plugin>
       |				<groupId>org.apache.maven.plugins</groupId>
       |				<artifactId>maven-eclipse-plugin</artifactId>
       |				<version>2.9</version>
       |				<configuration>
       |					<sourceIncludes>
       |						<sourceInclude>**/*.scala</sourceInclude>
       |					</sourceIncludes>
       |					<buildcommands>
       |						<buildcommand>org.scala-ide.sdt.core.scalabuilder</buildcommand>
       |					</buildcommands>
       |					<additionalProjectnatures>
       |						<nature>org.scala-ide.sdt.core.scalanature</nature>
       |					</additionalProjectnatures>
       |				</configuration>
       |			</plugin>
       |			<plugin>
       |				<groupId>org.eclipse.jetty</groupId>
       |				<artifactId>jetty-maven-plugin</artifactId>
       |				<version>9.1.5.v20140505</version>
       |			</plugin>
       |		</plugins>
       |	</build>
       |
       |	<repositories>
       |		<repository>
       |			<id>org.jboss.repository.releases</id>
       |			<name>JBoss Maven Release Repository</name>
       |			<url>https://repository.jboss.org/nexus/content/repositories/releases</url>
       |			<snapshots>
       |				<enabled>false</enabled>
       |			</snapshots>
       |		</repository>
       |		<repository>
       |			<id>thirdparty-repo</id>
       |			<url>https://thirdparty-repo.example/repo/</url>
       |		</repository>
       |	</repositories>
       |</project>
       |""".stripMargin
  }
}
