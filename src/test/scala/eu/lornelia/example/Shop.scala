package eu.lornelia.example

import eu.lornelia.generator._
import eu.lornelia.generator.api.CrudProperty

/**
 * Start example: describes a small shop and writes its whole source tree into the working
 * directory (run it in an empty folder: generate() empties src/ and config/ there).
 */
object Shop {

  def project: Project = {
    val project = Project("eu.lornelia", "shop")
    project.developer("dev")
    project.projectProperty("shopTitle", "shop.title", "Shop", "Test shop")

    val role = project.enumeration("Role")
    val admin = role.values("ADMIN", "CUSTOMER").head
    val category = project.enumeration("Category")
    category.values("BOOKS", "MUSIC")

    // SQL models: a role-secured user that signs in with e-mail, and a product that references it
    val user = project.sqlModel("User")
    val userId = user.long("id").primaryKey
    user.roleSecured(role)
    user.signInWithEmail
    user.text("name").maxSize(64)

    val product = project.sqlModel("Product")
    val productId = product.long("id").primaryKey
    val productName = product.text("name").minSize(1).maxSize(128).indexed
    val price = product.double("price").minVal(0)
    product.enum("category", category)
    product.boolean("available")
    product.date("published")
    product.reference("owner", userId)

    // Cassandra model
    val review = project.noSqlModel("Review")
    review.uuid("id").primaryKey
    review.text("text")
    review.int("stars").minVal(1).maxVal(5)

    project.badRequestError("PRODUCT_IS_SOLD_OUT")

    val shopApi = project.api("ShopApi")
    shopApi.crud("product", product, List(new CrudProperty("name", productName), new CrudProperty("price", price)), Some("products"))
    val findProducts = shopApi.find("findProducts",
      product.query.optionalLike("name", productName).sortableResponse("name", productName).response("id", productId))
      .restGet("products")
    shopApi.custom("soldOut").slickSession.roleSecured(admin).restPost("products/soldOut")

    val client = project.webClient
    client.enumDropDown(category)
    client.apiDropDown(findProducts, "id", "name")
    client.view(findProducts.typee)
    client.apiForm(findProducts)

    project
  }

  def main(args: Array[String]): Unit = project.generate()
}
