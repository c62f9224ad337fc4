/*
 * Renders the project's persistence models into one Liquibase XML changelog holding a single
 * changeSet. changeLogContent first emits a createTable block for each model in slickModels, then
 * the foreign-key blocks. Each table block gets its columns from createColumns, whose SQL types
 * come from convertType, followed by that table's unique constraints. Foreign keys are added only
 * after every listed table has been created. The object keeps no state, and each method builds
 * strings only from its arguments.
 */
package eu.lornelia.generator.migration

import eu.lornelia.generator._
import eu.lornelia.generator.persistence.{PersistenceModel, PersistenceProperty}

object LiquibaseGenerator extends MigrationGenerator {
  /**
   * The argument is not used, so every project gets the same resource path.
   */
  def changeLogPath(projectModel: ProjectModel): String =
    s"src/main/resources/META-INF/db/db-changelog.xml"

  /**
   * Unlike changeLogPath, this path depends on the project's defaultFilePath.
   */
  def changeLogExamplePath(projectModel: ProjectModel): String =
    s"src-gen/main/scala/${projectModel.defaultFilePath}/persistence/db-changelog.xml"

  def changeLogContent(projectModel: ProjectModel): String = {
    s"""<?xml version="1.0" encoding="UTF-8" ?>
       |
       |<databaseChangeLog xmlns="http://www.liquibase.org/xml/ns/dbchangelog"
       |    xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       | \t  xsi:schemaLocation="http://www.liquibase.org/xml/ns/dbchangelog http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-2.0.xsd">
       |
       |\t  <changeSet id="1" author="generator">
       |
       |${projectModel.slickModels.map(createTable).mkString("\n\n")}
       |
       |${createForeignKeys(projectModel).mkString("\n")}
       |    </changeSet>
       |
       |</databaseChangeLog>""".stripMargin
  }

  def createTable(persistenceModel: PersistenceModel): String = {
    s"""        <createTable tableName="${persistenceModel.name}">
			 |${createColumns(persistenceModel).mkString("\n")}
       |        </createTable>
       |
       |${createUniqueConstraint(persistenceModel).mkString("\n")}""".stripMargin
  }

  def createColumns(persistenceModel: PersistenceModel): List[String] = {
    persistenceModel.properties.map(column => {
      // Primary-key columns get both autoIncrement and primaryKey. Other columns get an empty
      // string there instead, and nullable is written as the Boolean's text, such as "false".
      s"""            <column ${if (column.isPrimaryKey) "autoIncrement=\"true\"" else ""} name="${column.name}" type="${convertType(column)}">
			 |                <constraints nullable="${column.nullable}" ${if (column.isPrimaryKey) "primaryKey=\"true\"" else ""} />
       |            </column>""".stripMargin
    })
  }

  def convertType(column: PersistenceProperty): String = {
    // A property with MULTIPLE wrapping is stored as one VARCHAR(1024) whatever its basic type, so
    // this check must come before the match.
    if(column.wrappingType == WrappingType.MULTIPLE) {
      return s"VARCHAR(1024)"
    }

    column.basicType match {
      // INT keys and INT reference columns both become BIGINT, so a foreign key has the same type
      // as the key it points to.
      case INT if column.isPrimaryKey || column.reference.isDefined => s"BIGINT"
      case INT => s"INT"
      case DOUBLE => s"DECIMAL"
      case _: EnumerationType => s"VARCHAR(255)"
      case DATE => s"DATE"
      case TIME => s"TIME"
      case BOOLEAN => s"BOOLEAN"
      // FILE and TEXT columns need maxSize to be set, because Option.get throws on None. The cases
      // are tried in order, so the smallest bound that maxSize falls under picks the type.
      case FILE if column.maxSize.get < Sizes.TINY_MAX => s"TINYBLOB"
      case FILE if column.maxSize.get < Sizes.NORMAL_MAX => s"BLOB"
      case FILE if column.maxSize.get < Sizes.MEDIUM_MAX => s"MEDIUMBLOB"
      case FILE => s"LONGBLOB"
      // For example, a TEXT column with maxSize 200, if 200 is below Sizes.NORMAL_MAX, becomes
      // VARCHAR(200).
      case TEXT if column.maxSize.get < Sizes.NORMAL_MAX => s"VARCHAR(${column.maxSize.get})"
      case TEXT if column.maxSize.get < Sizes.MEDIUM_MAX => s"MEDIUMTEXT"
      case TEXT => s"LONGTEXT"
    }
  }

  def createForeignKeys(projectModel: ProjectModel): List[String] = {
    projectModel.slickModels.map(model => {
      // Every model gets a header comment with its name in upper case, even when it has no
      // reference columns.
      s"    <!-- ${model.name.toUpperCase} -->\n" +
        model
          .referenceColumns
          .map(column => {
            val table = column.belongsTo
            val referenceColumn = column.reference.get
            val referenceTable = referenceColumn.belongsTo
            // For example, a book.author_id column referencing author.id gets the constraint name
            // FK_book.author_id_author.id.
            s"""        <addForeignKeyConstraint baseTableName="${table.name}" baseColumnNames="${column.name}"
       |                                 constraintName="FK_${table.name}.${column.name}_${referenceTable.name}.${referenceColumn.name}"
       |                                 referencedTableName="${referenceTable.name}" referencedColumnNames="${referenceColumn.name}"
       |                                 deferrable="false" initiallyDeferred="false" onDelete="NO ACTION" onUpdate="NO ACTION"/>""".stripMargin
          })
          .mkString("\n")
    })
  }

  def createUniqueConstraint(persistenceModel: PersistenceModel): List[String] = {
    persistenceModel.uniques.map(unique => {
      // A unique constraint over several properties lists their names joined by ", " in a single
      // element.
      s"""        <addUniqueConstraint tableName="${persistenceModel.name}" columnNames="${unique.properties.map(_.name).mkString(", ")}"></addUniqueConstraint>"""
    })
  }
}
