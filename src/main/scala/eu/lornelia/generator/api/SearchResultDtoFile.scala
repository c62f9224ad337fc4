/*
 * Emits the SearchResultDto class and its companion into one Scala file in the API layer's
 * package.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.ScalaFile

case class SearchResultDtoFile(apiLayer: ApiLayer) extends ScalaFile {
  override val project = apiLayer.project
  override val name = SearchResultDto.name
  override val packagee = apiLayer.packagee

  declaration(SearchResultDto)
  declaration(SearchResultDto.companion)
}
