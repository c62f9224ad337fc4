/*
 * Checks how the Slick and Cassandra generators map a property's type to the type they store, and
 * the Scala expressions they write for the conversion in each direction. Slick stores lists and
 * enumerations as text joined with '|' and Joda dates as java.sql dates; Cassandra stores dates as
 * longs of their milliseconds. A pair of types without a conversion ends in a MatchError.
 */
package eu.lornelia.generator

import eu.lornelia.generator.persistence.noSql.CassandraGenerator
import eu.lornelia.generator.persistence.sql.{BLOB, DATE_SQL, SlickGenerator}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class TypeConversionTest {

  /**
   * An enumeration in the persistence package, used as an element type below.
   */
  private val color = EnumerationTypeDeclaration("Color", Some("eu.lornelia.shop.persistence"))

  @Test
  def slickStoresListsAndEnumsAsTextAndJodaTypesAsSqlTypes(): Unit = {
    // A list of text and an enumeration are both stored as a single text.
    assertEquals(Type(TEXT), SlickGenerator.convertToInternal(LIST.typee(Type(TEXT))))
    assertEquals(Type(TEXT), SlickGenerator.convertToInternal(Type(color)))
    assertEquals(OPTION.typee(Type(DATE_SQL)), SlickGenerator.convertToInternal(OPTION.typee(Type(DATE))))
    // The plain InternalTypeSupport returns the list of blobs unchanged.
    assertEquals(LIST.typee(Type(BLOB)), new InternalTypeSupport {}.convertToInternal(LIST.typee(Type(BLOB))))
  }

  @Test
  def slickConvertsPlainOptionalAndListValuesBothWays(): Unit = {
    import SlickGenerator._
    // When both types are the same, the field name comes back as it is.
    assertEquals("_name", convertFromInternalType(Type(TEXT), "_name", Type(TEXT)))
    assertEquals("_day.map(value => new org.joda.time.DateTime(value))", convertFromInternalType(OPTION.typee(Type(DATE_SQL)), "_day", OPTION.typee(Type(DATE))))
    // An enum list is read by splitting on '|' and looking up each name with withName; an empty
    // text gives Nil.
    assertEquals("if (_colors.isEmpty) Nil else _colors.split('|').map(Color.withName(_)).toList",
      convertFromInternalType(Type(TEXT), "_colors", LIST.typee(Type(color))))
    assertEquals("day.map(value => new java.sql.Date(value.getMillis))", convertToInternalType(OPTION.typee(Type(DATE)), "day", OPTION.typee(Type(DATE_SQL))))
    assertEquals("colors.map(_.name).mkString(\"|\")", convertToInternalType(LIST.typee(Type(color)), "colors", Type(TEXT)))
    // A NIL value converts to the value of EMPTY_TEXT, and a NONE value to None.
    assertEquals(EMPTY_TEXT.value, convertToInternalType(NIL.typee, NIL.value, Type(TEXT)))
    assertEquals("None", convertToInternalType(NONE.typee, NONE.value, OPTION.typee(Type(DATE_SQL))))
  }

  @Test
  def cassandraStoresDatesAsUtcMillis(): Unit = {
    import CassandraGenerator._
    // The long is read back as a DateTime in UTC.
    assertEquals(Type(LONG), convertToInternal(Type(DATE)))
    assertEquals("new org.joda.time.DateTime(_day, DateTimeZone.UTC)", convertFromInternalType(Type(LONG), "_day", Type(DATE)))
    assertEquals("day.getMillis", convertToInternalType(Type(DATE), "day", Type(LONG)))
    assertEquals(EMPTY_TEXT.value, convertToInternalType(NIL.typee, NIL.value, Type(TEXT)))
    assertEquals("tags.mkString(\"|\")", convertToInternalType(LIST.typee(Type(TEXT)), "tags", Type(TEXT)))
  }

  @Test
  def aPairOfTypesWithoutConversionIsRefused(): Unit = {
    // INT to TEXT has no conversion case.
    assertThrows(classOf[MatchError], () => SlickGenerator.convertToInternalType(Type(INT), "count", Type(TEXT)))
  }
}
