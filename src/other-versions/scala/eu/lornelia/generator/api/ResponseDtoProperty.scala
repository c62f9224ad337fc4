/*
 * Provides a common base for response DTO properties and a factory that chooses the concrete class
 * from a column's runtime type. basicType is derived from the implementing class's generatorType.
 * The factory takes either a ResponseQueryProperty, whose basicName, mappedTo and
 * responseWrappedWith are unpacked, or a name, a column and a wrapWith given directly.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{BooleanColumn, Column, DateColumn, EnumerationColumn, FileColumn, IdColumn, ImageColumn, IntColumn, ReferenceColumn, ResponseProperty, ResponseQueryProperty, TextColumn, TimeColumn}
import eu.lornelia.generator.{DTOProperty, GeneratorType, TransferableType, WrappingType}
import eu.lornelia.generator.WrappingType._

trait ResponseDtoProperty extends DTOProperty with ResponseProperty {
  def generatorType: GeneratorType
  /**
   * Recomputed on each call from generatorType.transferableType.
   */
  def basicType      : TransferableType = generatorType.transferableType
}

object ResponseDtoProperty {

  def property(queryProperty: ResponseQueryProperty): ResponseDtoProperty =
    property(queryProperty.basicName, queryProperty.mappedTo, queryProperty.responseWrappedWith)

  /**
   * wrapWith has no default here, so the caller always decides it. Cases are tried in order; a
   * column of an unlisted class throws scala.MatchError.
   */
  def property(basicName: String, column: Column, wrapWith: WrappingType): ResponseDtoProperty = column match {
    case t: TextColumn        => new TextResponseProperty(basicName, t, wrapWith)
    case b: BooleanColumn     => new BooleanResponseProperty(basicName, b, wrapWith)
    case i: IntColumn         => new IntResponseProperty(basicName, i, wrapWith)
    case f: FileColumn        => new FileResponseProperty(basicName, f, wrapWith)
    case i: ImageColumn       => new ImageResponseProperty(basicName, i, wrapWith)
    case t: TimeColumn        => new TimeResponseProperty(basicName, t, wrapWith)
    case d: DateColumn        => new DateResponseProperty(basicName, d, wrapWith)
    case e: EnumerationColumn => new EnumerationResponseProperty(basicName, e, wrapWith)
    case r: ReferenceColumn   => new ReferenceResponseProperty(basicName, r, wrapWith)
    case i: IdColumn          => new IdResponseProperty(basicName, i, wrapWith)
  }

}
