/*
 * Builds the Liquibase changelog XML for the generated project from the models held by the
 * SqlLayer. A single changeSet first emits one createTable per model, each followed by that
 * model's unique constraints. After all tables, it emits one foreign-key block per model.
 * convertType maps each property to a column type: list-valued properties become strings, and FILE
 * and TEXT sizes choose between blob and text variants.
 */
package eu.lornelia.generator.persistence.sql

import eu.lornelia.generator._
import eu.lornelia.generator.persistence.{ PersistenceModel, PersistenceProperty, Unique }
import eu.lornelia.util.File

class LiquibaseChangeLogFile(slickPersistence: SqlLayer) extends File {

  override def path: String = "src/main/resources/META-INF/db/db-changelog.xml"

  /**
   * Every table is created before any foreign key is added, so a reference to a model later in the
   * list still finds its table.
   */
  override def content: String =
    s"""<?xml version="1.0" encoding="UTF-8" ?>
       |
       |<databaseChangeLog xmlns="http://www.liquibase.org/xml/ns/dbchangelog"
       |                   xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
       |                   xsi:schemaLocation="http://www.liquibase.org/xml/ns/dbchangelog http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-2.0.xsd">
       |
       |    <changeSet id="1" author="generator">
       |
       |${slickPersistence.models.map(createTable).mkString("\n\n")}
       |
       |${createForeignKeys(slickPersistence.models).mkString("\n")}
       |    </changeSet>
       |
       |</databaseChangeLog>""".stripMargin

  /**
   * The unique constraints follow the table's closing tag. A model with no uniques ends in an
   * empty line, because mkString on an empty list yields nothing.
   */
  private def createTable(persistenceModel: PersistenceModel): String =
    s"""        <createTable tableName="${persistenceModel.name}">
			 |${createColumns(persistenceModel).mkString("\n")}
       |        </createTable>
       |
       |${createUniqueConstraint(persistenceModel).mkString("\n")}""".stripMargin

  private def createColumns(persistenceModel: PersistenceModel): List[String] =
    persistenceModel.properties.map { column =>
      // Only primary-key columns get the autoIncrement and primaryKey attributes. The nullable
      // attribute is rendered straight from the property's flag.
      val autoIncrement = if (column.isPrimaryKey) s""" autoIncrement="true"""" else ""
      val primaryKey    = if (column.isPrimaryKey) s""" primaryKey="true"""" else ""
      s"""            <column$autoIncrement name="${column.name}" type="${convertType(column)}">
			 |                <constraints nullable="${column.nullable}"$primaryKey/>
         |            </column>""".stripMargin
    }

  private def convertType(column: PersistenceProperty): String =
    // List declarations are checked before basicType, so a list of any element type becomes
    // VARCHAR(1024).
    if (column.typee.declaration == LIST) "VARCHAR(1024)"
    else column.basicType match {
      // Case order matters here: an INT that is a primary key or a reference becomes BIGINT, and
      // only a plain INT stays INT.
      case INT if column.isPrimaryKey                      => "BIGINT"
      case INT if column.reference.isDefined               => "BIGINT"
      case LONG                                            => "BIGINT"
      case INT                                             => "INT"
      case DOUBLE                                          => "DOUBLE"
      case _: EnumerationTypeDeclaration                   => "VARCHAR(255)"
      case DATE                                            => "DATE"
      case TIME                                            => "DATETIME"
      case BOOLEAN                                         => "BOOLEAN"
      // FILE and TEXT call maxSize.get, which throws if no size is set. Thresholds are tested
      // smallest first with strict less-than, so a size equal to TINY_MAX falls through to BLOB.
      case FILE if column.maxSize.get < Sizes.TINY_MAX     => "TINYBLOB"
      case FILE if column.maxSize.get < Sizes.NORMAL_MAX   => "BLOB"
      case FILE if column.maxSize.get < Sizes.MEDIUM_MAX   => "MEDIUMBLOB"
      case FILE                                            => "LONGBLOB"
      // Text below NORMAL_MAX keeps its exact length; for example, a maxSize of 200 under that
      // limit gives VARCHAR(200).
      case TEXT if column.maxSize.get < Sizes.NORMAL_MAX   => s"VARCHAR(${column.maxSize.get})"
      case TEXT if column.maxSize.get < Sizes.MEDIUM_MAX   => "MEDIUMTEXT"
      case TEXT                                            => "LONGTEXT"
    }

  private def createForeignKeys(models: List[PersistenceModel]): List[String] =
    models.map { model =>
      val foreignKeys = model.referenceColumns.map { column =>
        val tableName           = column.belongsTo.name
        val columnName          = column.name
        val referenceColumnName = column.reference.get.name
        val referenceTableName  = column.reference.get.belongsTo.name
        // The constraint name joins the base table.column with the referenced table.column, for
        // example FK_order.customer_customer.id. Deletes and updates do not cascade.
        s"""        <addForeignKeyConstraint baseTableName="$tableName" baseColumnNames="$columnName"
           |                                 constraintName="FK_$tableName.${columnName}_$referenceTableName.$referenceColumnName"
           |                                 referencedTableName="$referenceTableName" referencedColumnNames="$referenceColumnName"
           |                                 deferrable="false" initiallyDeferred="false" onDelete="NO ACTION"
           |                                 onUpdate="NO ACTION"/>""".stripMargin
      }
      // Every model gets an upper-cased comment header, even a model with no reference columns, in
      // which case the header stands alone.
      s"        <!-- ${model.name.toUpperCase} -->\n" + foreignKeys.mkString("\n")
    }

  /**
   * Each Unique becomes one constraint over its properties' names joined by a comma and a space,
   * so properties a and b give columnNames="a, b".
   */
  private def createUniqueConstraint(persistenceModel: PersistenceModel): List[String] = {
    def createUnique(unique: Unique): String = {
      val columnNames = unique.properties.map(_.name).mkString(", ")
      s"""        <addUniqueConstraint tableName="${persistenceModel.name}" columnNames="$columnNames"></addUniqueConstraint>"""
    }
    persistenceModel.uniques.map(createUnique)
  }
}
