package eu.lornelia.generator

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class CassandraPersistenceTest {

  @Test
  def generateWritesTheCassandraModelAndDao(): Unit = {
    val project = Project("eu.lornelia", "blog")
    val author = project.noSqlModel("Author")
    val authorId = author.uuid("id").primaryKey
    author.text("email").unique
    author.date("joined").unique
    val post = project.noSqlModel("Post")
    val id = post.uuid("id").primaryKey
    post.text("title").indexed
    post.date("published")
    post.text("tags").multiple
    post.file("image")
    post.reference("editor", authorId).optional
    val api = project.api("PostApi")
    api.pagedFind("pagedPosts", post.query.response("id", id))
    project.generate()

    val persistence = "src/main/scala/eu/lornelia/blog/persistence"
    val genericDao = Generated.read(s"$persistence/GenericCassandraDao.scala")
    assertTrue(genericDao.contains("abstract class GenericCassandraDao[T] extends Logging"))
    // Each save binds a statement of its own, and a failed command fails its caller
    assertTrue(genericDao.contains("var insertStatement: PreparedStatement = null"))
    assertFalse(genericDao.contains("None\n      }"))
    val dao = Generated.read(s"$persistence/PostDao.scala")
    assertTrue(dao.contains("case class Post(private var _id: UUID, private var _title: String, private var _published: Long, private var _tags: String, private var _image: Array[Byte], private var _editorId: Option[UUID])"))
    // The empty list default is stored as empty text
    assertTrue(dao.contains("""def this() = this(UUID.randomUUID(), "", DateTime.now(DateTimeZone.UTC).getMillis, "", new Array[Byte](0), None)"""))
    assertTrue(dao.contains("def tags: List[String] = if (_tags.isEmpty) Nil else _tags.split('|').toList"))
    // Dates, lists and files have a column type, a row reader and a bound value
    assertTrue(dao.contains("\"%s %s,\".format(Post.PUBLISHED, DataType.bigint)"))
    assertTrue(dao.contains("\"%s %s,\".format(Post.TAGS, DataType.text)"))
    assertTrue(dao.contains("\"%s %s,\".format(Post.IMAGE, DataType.blob)"))
    assertTrue(dao.contains("row.getLong(Post.PUBLISHED),"))
    assertTrue(dao.contains("if (row.isNull(Post.EDITORID)) None else Some(row.getUUID(Post.EDITORID))"))
    assertTrue(dao.contains("com.datastax.driver.core.utils.Bytes.getArray(row.getBytes(Post.IMAGE)),"))
    assertTrue(dao.contains("long2Long(entity.published.getMillis),"))
    assertTrue(dao.contains("entity.tags.mkString(\"|\"),"))
    assertTrue(dao.contains("java.nio.ByteBuffer.wrap(entity.image),"))
    // A reference reads the referenced table by its key
    assertTrue(dao.contains("def editor(implicit session: CassandraSession): Option[Author] = editorId.map(editorId => new Author( session.execute( QueryBuilder.select().all().from(\"Authors\")\n    .where(QueryBuilder.eq(Author.ID, editorId))).iterator.next))"))
    assertTrue(dao.contains("override protected def indices(): List[String] = {\n    List(Post.TITLE)"))
    // Cassandra looks a row up by a column only through an index: a unique one gets one too
    val authorDao = Generated.read(s"$persistence/AuthorDao.scala")
    assertTrue(authorDao.contains("override protected def indices(): List[String] = {\n    List(Author.EMAIL, Author.JOINED)"))
    assertTrue(authorDao.contains("where(QueryBuilder.eq(Author.JOINED, newJoined.getMillis))).iterator().hasNext)  throw AUTHOR_JOINED_IS_NOT_UNIQUE"))
    // A find binds its value as the column holds it
    assertTrue(dao.contains(".where(QueryBuilder.eq(Post.PUBLISHED, long2Long(published.getMillis)))"))
    assertTrue(dao.contains(".where(QueryBuilder.eq(Post.EDITORID, editorId.map(value => value).orNull))"))
    assertTrue(dao.contains("resultsAsList(query).drop(from).take(maxRowCount)"))
    // COUNT(*) answers a bigint
    assertTrue(dao.contains("execute(query).get.iterator().next().getLong(0).toInt"))
    assertTrue(Generated.read(s"$persistence/CassandraPersistenceConfiguration.scala").contains("postDao.init(cassandraDbSession)"))
  }
}
