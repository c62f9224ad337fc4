/*
 * Checks the Slick files that generate writes for SQL models: the model class with getters that
 * convert and setters that check, the table, the DAO with a finder for a unique pair, and the
 * database changelog with columns, unique constraints and foreign keys, along with the c3p0 and
 * persistence configuration. The Item model uses many property kinds, so that the conversion and
 * check for each kind are written.
 */
package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class SqlPersistenceTest {

  @Test
  def generateWritesTheSlickModelTableDaoAndChangelog(): Unit = {
    val project = Project("eu.lornelia", "shop")
    val owner = project.sqlModel("Owner")
    val ownerId = owner.long("id").primaryKey
    owner.text("name")
    val item = project.sqlModel("Item")
    item.long("id").primaryKey
    val name = item.text("name").minSize(1).maxSize(64).indexed
    item.date("published").optional.unique
    item.file("image").optional
    item.text("tags").multiple
    item.boolean("available").default(TRUE)
    // The minimum is a Date at 0 milliseconds, written as the bound 0L.
    item.time("updated").minVal(new java.util.Date(0))
    val price = item.double("price").minVal(0)
    item.reference("owner", ownerId)
    item.addUnique(List(name, price))
    project.generate()

    val persistence = "src/main/scala/eu/lornelia/shop/persistence"
    assertTrue(Generated.read(s"$persistence/GenericSlickDao.scala").contains("abstract class GenericSlickDao[T] extends Logging"))
    val dao = Generated.read(s"$persistence/ItemDao.scala")
    // The fields hold the stored types, a date as Date and a file as Blob, both as Option when
    // optional.
    assertTrue(dao.contains("case class Item(private var _id: Long, private var _name: String, private var _published: Option[Date], private var _image: Option[Blob]"))
    // Optional and list columns are converted from what the table holds
    assertTrue(dao.contains("def published: Option[DateTime] = _published.map(value => new org.joda.time.DateTime(value))"))
    assertTrue(dao.contains("def image: Option[Array[Byte]] = _image.map(value => value.getBytes(1,value.length.toInt))"))
    // An empty list reads back empty
    assertTrue(dao.contains("def tags: List[String] = if (_tags.isEmpty) Nil else _tags.split('|').toList"))
    // Every value is checked, one equal to the default too (the constructor's); the unique query waits for a change
    assertTrue(dao.contains("def name_=(newName: String)(implicit session: SlickSession): Any = {"))
    assertTrue(dao.contains("if (newName.size > 64) throw ITEM_NAME_MAX_SIZE"))
    // A time bound is compared by its milliseconds
    assertTrue(dao.contains("if (newUpdated.getMillis < 0L) throw ITEM_UPDATED_MIN"))
    // A unique column is compared as the table holds it
    assertTrue(dao.contains("if (newPublished != published && TableQuery[Items].filter(_.published === new java.sql.Date(newPublished.get.getMillis)).exists.run) throw ITEM_PUBLISHED_IS_NOT_UNIQUE"))
    // The reference gets a getter that loads the Owner row by the stored key.
    assertTrue(dao.contains("def owner(implicit session: SlickSession): Owner = TableQuery[Owners].filter(_.id === ownerId).first"))
    // The table class has the plural name Items, and the table itself is named Item.
    assertTrue(dao.contains("""class Items (tag: Tag) extends Table[Item](tag, "Item")"""))
    assertTrue(dao.contains("class ItemDao extends GenericSlickDao[Item]"))
    // The composite unique of name and price gives a finder that returns at most one Item.
    assertTrue(dao.contains("def findByNamePrice(name: String, price: Double)(implicit session: SlickSession): Option[Item]"))

    val changelog = Generated.read("src/main/resources/META-INF/db/db-changelog.xml")
    assertTrue(changelog.contains("""<createTable tableName="Item">"""))
    // A double keeps its fraction, a time its date
    assertTrue(changelog.contains("""<column name="price" type="DOUBLE">"""))
    assertTrue(changelog.contains("""<column name="updated" type="DATETIME">"""))
    // The unique columns are listed in the order they were given to addUnique.
    assertTrue(changelog.contains("""<addUniqueConstraint tableName="Item" columnNames="name, price"></addUniqueConstraint>"""))
    // The owner reference is stored as ownerId, and the constraint name holds the table and column
    // on both sides.
    assertTrue(changelog.contains("""constraintName="FK_Item.ownerId_Owner.id""""))
    assertTrue(Generated.read("src/main/resources/META-INF/c3p0.properties").contains("c3p0.maxPoolSize="))
    assertTrue(Generated.read(s"$persistence/SlickPersistenceConfiguration.scala").contains("val itemDao: ItemDao = new ItemDao"))
  }
}
