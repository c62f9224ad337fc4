/*
 * Builds a Liquibase XML changelog from the project's persistence models and serves it through the
 * File interface at a fixed resource path. The content holds a single changeSet with two parts.
 * First comes each model's createTable block, followed by that model's unique constraints. Then
 * come all foreign-key constraints, grouped by model. Column types come from convertType, and
 * foreign keys come after every table so each referenced table already exists.
 */
package eu.lornelia.generator.migration

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic._
import eu.lornelia.generator.persistence.{PersistenceModel, PersistenceProperty}
import eu.lornelia.util.File

class LiquibaseChangeLogFile(projectModel: ProjectModel) extends File {

  override def path: String = s"src/main/resources/META-INF/db/db-changelog.xml"

  override def content: String =
    s"""<?xml version="1.0" encoding="UTF-8" ?>
       |
       |<databaseChangeLog xmlns="http://www.liquibase.org/xml/ns/dbchangelog"
       |    xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       | 	  xsi:schemaLocation="http://www.liquibase.org/xml/ns/dbchangelog http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-2.0.xsd">
       |
       |	  <changeSet id="1" author="generator">
       |
       |${projectModel.slickModels.map(createTable).mkString("\n\n")}
       |
       |${createForeignKeys(projectModel).mkString("\n")}
       |    </changeSet>
       |
       |</databaseChangeLog>""".stripMargin

  private def createTable(persistenceModel: PersistenceModel): String = {
    val columns = createColumns(persistenceModel).mkString("\n")
    val uniques = createUniqueConstraint(persistenceModel).mkString("\n")

    // Unique constraints sit outside the createTable element, as separate changes applied once the
    // table exists.
    s"""        <createTable tableName="${persistenceModel.name}">
			 |${columns}
       |        </createTable>
       |
       |${uniques}""".stripMargin
  }

  private def createColumns(persistenceModel: PersistenceModel): List[String] = {
    persistenceModel.properties.map { column =>
      // Every primary key is marked auto-increment. Otherwise both attributes are empty strings,
      // which only leaves extra spaces in the tag.
      val autoIncrement = if (column.isPrimaryKey) "autoIncrement=\"true\"" else ""
      val primaryKey = if (column.isPrimaryKey) "primaryKey=\"true\"" else ""
      s"""            <column ${autoIncrement} name="${column.name}" type="${convertType(column)}">
			 |                <constraints nullable="${column.nullable}" ${primaryKey} />
       |            </column>""".stripMargin
    }
  }

  private def convertType(column: PersistenceProperty): String = {
    // The multiple-value check runs before the basic type, so a list of INT becomes VARCHAR(1024),
    // not INT.
    if (column.wrappingType == WrappingType.MULTIPLE) {
      // Properties with multiple values are stored in a single VARCHAR column.
      "VARCHAR(1024)"
    } else {
      column.basicType match {
        // Primary keys and referencing columns both get BIGINT, so a foreign-key column matches
        // the type of the key it points to.
        case INT               => if (column.isPrimaryKey || column.reference.isDefined) "BIGINT" else "INT"
        case DOUBLE            => "DECIMAL"
        case _: EnumerationType => "VARCHAR(255)"
        case DATE              => "DATE"
        case TIME              => "TIME"
        case BOOLEAN           => "BOOLEAN"
        case FILE              =>
          // FILE and TEXT need maxSize to be defined, because .get throws on None. The bounds are
          // strict, so a size equal to TINY_MAX falls through to BLOB.
          if (column.maxSize.get < Sizes.TINY_MAX) { "TINYBLOB" }
          else if (column.maxSize.get < Sizes.NORMAL_MAX) "BLOB"
          else if (column.maxSize.get < Sizes.MEDIUM_MAX) "MEDIUMBLOB"
          else "LONGBLOB"
        case TEXT =>
          // Below NORMAL_MAX the exact size is kept; for example, maxSize 80 gives VARCHAR(80).
          if (column.maxSize.get < Sizes.NORMAL_MAX) s"VARCHAR(${column.maxSize.get})"
          else if (column.maxSize.get < Sizes.MEDIUM_MAX) "MEDIUMTEXT"
          else "LONGTEXT"
      }
    }
  }

  private def createForeignKeys(projectModel: ProjectModel): List[String] = {
    projectModel.slickModels.map { model =>
      val columns = model.referenceColumns.map { column =>
        val table = column.belongsTo
        // Each reference column must carry a reference, because .get throws otherwise.
        val referenceColumn = column.reference.get
        val referenceTable = referenceColumn.belongsTo
        s"""        <addForeignKeyConstraint baseTableName="${table.name}" baseColumnNames="${column.name}"
       |                                 constraintName="FK_${table.name}.${column.name}_${referenceTable.name}.${referenceColumn.name}"
       |                                 referencedTableName="${referenceTable.name}" referencedColumnNames="${referenceColumn.name}"
       |                                 deferrable="false" initiallyDeferred="false" onDelete="NO ACTION" onUpdate="NO ACTION"/>""".stripMargin
      } mkString("\n")

      // A model with no reference columns still emits its comment header, followed by an empty
      // line.
      s"    <!-- ${model.name.toUpperCase} -->\n$columns"
    }
  }

  private def createUniqueConstraint(persistenceModel: PersistenceModel): List[String] = {
    persistenceModel.uniques.map { unique =>
      // Names are joined with ", " to form the comma-separated columnNames value.
      val columnNames = unique.properties.map(_.name).mkString(", ")
      s"""        <addUniqueConstraint tableName="${persistenceModel.name}" columnNames="${columnNames}"></addUniqueConstraint>"""
    }
  }

}
