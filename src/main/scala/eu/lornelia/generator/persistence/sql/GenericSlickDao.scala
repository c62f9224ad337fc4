/*
 * Models, as generator objects, an abstract generic Slick DAO class and the Scala source file that
 * emits it. ColumnOrdered and Column are bare generic type references with no package argument, so
 * the sort method's return and parameter types can name them. GenericSlickDaoFile takes its
 * package and file name from the DAO, then adds the logging, Slick session and slick lifted
 * imports before declaring the class.
 */
package eu.lornelia.generator.persistence.sql

import eu.lornelia.generator.persistence.{GenericDao, PersistenceLayer, SortOrder}
import eu.lornelia.generator.util.Logging
import eu.lornelia.generator.{GenericTypeDeclaration, Project, ScalaFile, SimpleClass, SimpleMethod, UNIT}

object ColumnOrdered extends SimpleClass("ColumnOrdered", None) {
  val T = new GenericTypeDeclaration("T")
  generic(T)
}

object Column extends SimpleClass("Column", None) {
  val T = new GenericTypeDeclaration("T")
  generic(T)
}

case class GenericSlickDao(persistence: PersistenceLayer, logging: Logging) extends SimpleClass("GenericSlickDao", Some(persistence.packagee)) with GenericDao {
  abstractt
  val T = new GenericTypeDeclaration("T")
  generic(T)
  parent(logging)

  method(new SimpleMethod("save", UNIT.typee()) {
    property("entity", T.typee())
    // Marked implicit, so generated callers can omit the session when one is in scope.
    property("session", SLICK_SESSION.typee()).implictt
  })

  method(new SimpleMethod("update", UNIT.typee()) {
    property("entity", T.typee())
    property("session", SLICK_SESSION.typee()).implictt
  })

  method(new SimpleMethod("sort", ColumnOrdered.typee(T.typee())) {
    generic(T)
    property("column", Column.typee(T.typee()))
    property("order", SortOrder.typee())
    // This text becomes the method body as written; both branches place nulls first, so ASC and
    // DESC differ only in direction.
    override val value: Option[String] = Some(
      """order match {
        |    case SortOrder.ASC => column.asc.nullsFirst
        |    case SortOrder.DESC => column.desc.nullsFirst
        |  }""".stripMargin)

  })
}


case class GenericSlickDaoFile(genericSlickDao: GenericSlickDao) extends ScalaFile {

  /**
   * The project comes from the persistence layer the DAO was built for, not from the DAO itself.
   */
  val project: Project = genericSlickDao.persistence.project
  importt(genericSlickDao.logging)
  importt(SLICK_SESSION)
  importt(s"scala.slick.lifted._")
  declaration(genericSlickDao)

  override def name: String = genericSlickDao.name

  override def packagee: String = genericSlickDao.persistence.packagee
}
