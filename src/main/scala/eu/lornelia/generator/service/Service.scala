/*
 * Models a generated service class wrapping one DAO, and the Scala file that holds it. The service
 * extends the logging parent, keeps the DAO as a field, and its save, update and delete methods
 * each take the model and an implicit session, log a trace and forward to the DAO through that
 * field.
 */
package eu.lornelia.generator.service

import eu.lornelia.generator.persistence.{Dao, DaoDeleteMethod}
import eu.lornelia.generator._
import eu.lornelia.generator.util.Logging
import eu.lornelia.util.StringUtil

/**
 * Model User yields class UserService.
 */
case class Service(services: ServiceLayer, dao: Dao, logging: Logging) extends SimpleClass(dao.model.name + "Service", Some(services.packagee)) {

  val project: Project = services.project

  parent(logging)
  // The field name is the decapitalized DAO name, e.g. UserDao becomes userDao; the method bodies
  // call the DAO by this same name, so both must match.
  property(StringUtil.decapitalize(dao.name), dao.typee())

  val saveMethod: SimpleMethod = new SimpleMethod("save", UNIT.typee()) {
    property(StringUtil.decapitalize(dao.model.name), dao.model.typee())
    // Marked implicit so the forwarded DAO call receives the session without naming it.
    property("session", dao.sessionType.typee()).implictt

    override val value = Some(
      s"""{
         |    ${generateLogTrace}
         |
         |    ${dao.saveMethod.callMethod(StringUtil.decapitalize(dao.name), List(StringUtil.decapitalize(dao.model.name)))}
         |  }"""
    )
  }

  method(saveMethod)

  val updateMethod: SimpleMethod = new SimpleMethod("update", UNIT.typee()) {
    property(StringUtil.decapitalize(dao.model.name), dao.model.typee())
    property("session", dao.sessionType.typee()).implictt

    override val value = Some(
      s"""{
         |    ${generateLogTrace}
         |
         |    ${dao.updateMethod.callMethod(StringUtil.decapitalize(dao.name), List(StringUtil.decapitalize(dao.model.name)))}
         |  }"""
    )
  }

  method(updateMethod)

  val deleteMethod: SimpleMethod = new SimpleMethod("delete", UNIT.typee()) {
    private val propertyName: String = StringUtil.decapitalize(dao.model.name)
    property(propertyName, dao.model.typee())
    property("session", dao.sessionType.typee()).implictt

    private val deleteMethod: DaoDeleteMethod = dao.methods.collectFirst { case method: DaoDeleteMethod => method }.get

    override val value = Some(
      s"""{
         |    ${generateLogTrace}
         |
         |    ${dao.deleteById.callMethod(StringUtil.decapitalize(dao.name), dao.model.idColumns.map(idColumn => propertyName + "." + idColumn.name))}
         |  }"""
    )
  }

  method(deleteMethod)

}

case class ServiceFile(service: Service) extends ScalaFile {
  override val project: Project = service.services.project
  override val name: String = service.name
  override val packagee: String = service.packagee.get

  // imports the first configured persistence layer (slick before cassandra)
  importt(s"${List(project.slickLayer, project.cassandraLayer).flatten.head.packagee}._")
  importt(service.logging)
  // Imported so the generated implicit session parameters resolve their type.
  importt(service.dao.sessionType)

  declaration(service)
}
