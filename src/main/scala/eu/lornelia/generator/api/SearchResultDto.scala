/*
 * Models a generic case class whose results hold multiple T values, plus an int totalCount.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.{ GenericTypeDeclaration, SimpleClass, Type }

object SearchResultDto extends SimpleClass("SearchResultDto", None) {

  caseClass

  val T = new GenericTypeDeclaration("T")
  generic(T)

  property("results", Type(T)).multiple

  int("totalCount")
}
