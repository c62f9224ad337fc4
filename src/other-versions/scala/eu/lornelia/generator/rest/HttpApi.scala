/*
 * Generates the concrete HttpApi, which extends GeneratedHttpApi. It declares as properties the
 * members the parent leaves abstract: slickDb and cassandraDbSession only when matching models
 * exist, plus one property for each API group.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.ProjectModel
import eu.lornelia.generator.basic._
import eu.lornelia.generator.persistence._
import eu.lornelia.util.StringUtil

class HttpApi(projectModel: ProjectModel, generatedHttpApiClass: GeneratedHttpApi) extends SimpleClass("HttpApi") {

  parent(generatedHttpApiClass)

  if (projectModel.slickModels.nonEmpty) {
    property("slickDb", SLICK_DB)
  }

  if (projectModel.cassandraModels.nonEmpty) {
    property("cassandraDbSession", CASSANDRA_SESSION)
  }

  projectModel.apis.foreach(group => property(StringUtil.decapitalize(group.name), group))

}
