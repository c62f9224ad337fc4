/*
 * Provides a common base for request DTO properties and a factory that picks the concrete class
 * from a column's runtime type. The trait derives basicType from whatever generatorType the
 * implementing class supplies. The factory accepts either a RequestQueryProperty, which it unpacks
 * into basicName, mappedTo, request and operator, or those pieces directly, with SAME and EQUALS
 * as defaults.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.persistence.{BooleanColumn, Column, DateColumn, EnumerationColumn, FileColumn, IdColumn, ImageColumn, IntColumn, Operator, ReferenceColumn, RequestProperty, RequestQueryProperty, RequestType, TextColumn, TimeColumn}
import eu.lornelia.generator.persistence.Operator._
import eu.lornelia.generator.persistence.RequestType._
import eu.lornelia.generator.{DTOProperty, GeneratorType, TransferableType}

trait RequestDtoProperty extends DTOProperty with RequestProperty {
  def generatorType: GeneratorType
  /**
   * As a def, this is evaluated on each call, so it always follows generatorType. For an
   * enumeration property it is that EnumerationType's transferableType.
   */
  def basicType      : TransferableType = generatorType.transferableType
}

object RequestDtoProperty {

  def property(queryProperty: RequestQueryProperty): RequestDtoProperty =
    property(queryProperty.basicName, queryProperty.mappedTo, queryProperty.request, queryProperty.operator)

  /**
   * Cases are tried top to bottom, so a column matching several listed types gets the first class.
   * A Column matching none throws scala.MatchError. Each branch uses the column-taking
   * constructor, which may also copy bounds.
   */
  def property(basicName: String, column: Column, request: RequestType = SAME, operator: Operator = EQUALS): RequestDtoProperty = column match {
    case t: TextColumn        => new TextRequestProperty(basicName, t, request, operator)
    case b: BooleanColumn     => new BooleanRequestProperty(basicName, b, request, operator)
    case i: IntColumn         => new IntRequestProperty(basicName, i, request, operator)
    case f: FileColumn        => new FileRequestProperty(basicName, f, request, operator)
    case i: ImageColumn       => new ImageRequestProperty(basicName, i, request, operator)
    case t: TimeColumn        => new TimeRequestProperty(basicName, t, request, operator)
    case d: DateColumn        => new DateRequestProperty(basicName, d, request, operator)
    case e: EnumerationColumn => new EnumerationRequestProperty(basicName, e, request, operator)
    case r: ReferenceColumn   => new ReferenceRequestProperty(basicName, r, request, operator)
    case i: IdColumn          => new IdRequestProperty(basicName, i, request, operator)
  }

}
