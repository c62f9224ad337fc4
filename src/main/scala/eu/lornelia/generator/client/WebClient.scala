/*
 * Builds the Angular client for a REST layer. Factory methods create UI components and append them
 * to one shared list: views unwrap Try, list and search-result types, and forms first add
 * drop-downs for their enum fields. The constructor also adds a sign-in form when the API has one.
 * generate then writes the scaffolding, two files per listed component, and the pages and test
 * setup.
 */
package eu.lornelia.generator.client

import eu.lornelia.generator._
import eu.lornelia.generator.api.{ApiMethod, DTO, SearchResultDto}
import eu.lornelia.generator.rest.RestLayer
import eu.lornelia.util.{FileUtil, StringUtil}

import java.awt.image.BufferedImage
import javax.imageio.ImageIO

import scala.collection.mutable.ListBuffer

/**
 * This collects the UI components and writes the whole Angular client. Every component must be
 * registered before generate runs, because index.html and translations.js read the component list
 * while they are being written.
 */
case class WebClient(project: Project, restLayer: RestLayer) {
  /**
   * Built from the REST layer's project name passed through StringUtil.decapitalize, plus App. It
   * becomes the Angular module name in app.js and the package name in bower.json.
   */
  val name = s"${StringUtil.decapitalize(restLayer.project.name)}App"
  val path = "src/main/webapp/"

  /**
   * Holds components in registration order, which is also the order generate writes their files.
   * Only enum drop-downs are ever de-duplicated.
   */
  private val _uiComponents: ListBuffer[UIComponent] = new ListBuffer[UIComponent]()

  /**
   * Returns an immutable snapshot, so a list taken before a later registration does not show that
   * registration.
   */
  def uiComponents: List[UIComponent] = _uiComponents.toList

  private def uiComponent[T <: UIComponent](uiComponent: T): T = {
    _uiComponents += uiComponent
    uiComponent
  }

  /**
   * Reuses the first registered drop-down for an equal enum, so several forms that share an enum
   * produce one widget. On reuse, the customName passed in is ignored.
   */
  def enumDropDown(enum: EnumerationTypeDeclaration, customName: Option[String] = None) =
    uiComponents.collect { case m: EnumDropDown ⇒ m }.find(_.enum == enum) match {
      case Some(down) ⇒ down
      case None ⇒ uiComponent(EnumDropDown(enum, customName))
    }

  /**
   * Requires apiMethod.rest to be defined, since .get throws on None. The id and display
   * properties are looked up by name on the response DTO.
   */
  def apiDropDown(apiMethod: ApiMethod, idName: String, displayName: String, customName: Option[String] = None) =
    uiComponent(ApiDropDown(apiMethod.rest.get, apiMethod.responseDto.getProperty(idName), apiMethod.responseDto.getProperty(displayName), customName))

  def dtoDropDown(dto: DTO, idName: String, displayName: String, customName: Option[String] = None) =
    uiComponent(DtoDropDown(dto, dto.getProperty(idName), dto.getProperty(displayName), customName))

  def view(dtoView: DtoView) =
    uiComponent(ListView(dtoView))

  def view(dto: DTO, customName: Option[String]) = uiComponent(DtoView(dto, customName))

  /**
   * Unwraps by declaration. TRY recurses into its wrapped type. LIST and SearchResultDto register
   * a DtoView for the element DTO and then a ListView wrapping it, so a list of a DTO adds two
   * components. The element must be a DTO, or the cast throws; any other declaration throws
   * MatchError.
   */
  def view(dto: Type, customName: Option[String] = None): View =
    dto.declaration match {
      case TRY ⇒ view(dto.wrappedType, customName)
      case SearchResultDto ⇒ view(view(dto.wrappedType.declaration.asInstanceOf[DTO], customName))
      case LIST ⇒ view(view(dto.wrappedType.declaration.asInstanceOf[DTO], customName))
      case dto: DTO ⇒ view(dto, customName)
    }

  def dtoForm(dto: DTO, customName: Option[String] = None) =
    form(DtoForm(dto, customName))

  def apiForm(apiMethod: ApiMethod, customName: Option[String] = None) = {
    form(ApiForm(apiMethod, customName))
  }

  /**
   * A form registers the enum drop-downs that its fields show before itself, so that they are
   * written and loaded like every other component.
   */
  private def form[T <: FormComponent](form: T): T = {
    // Each property's type is reduced to its first base type's declaration, and non-enum
    // declarations are passed over. A repeated enum reuses the drop-down that enumDropDown already
    // holds.
    form.dto.properties.map(_.typee.firstBaseType.declaration).foreach {
      case enum: EnumerationTypeDeclaration ⇒ enumDropDown(enum)
      case _ ⇒
    }
    uiComponent(form)
  }

  // With security, the welcome page's user-sign-in is a form of the sign-in DTO that hands the
  // signIn response to the page's on-sign-in-success function, or a failure to on-sign-in-error.
  restLayer.apiLayer.authenticationApi.flatMap(_.signInApi).foreach(signIn ⇒
    form(ApiForm(signIn, Some("userSignIn"), "onSignInSuccess", Some("onSignInError"))))

  /**
   * Writes everything through FileUtil in a fixed order. ApiServiceJsFile is written twice, the
   * second time with its flag set to true. Each listed component yields an HTML file and a JS
   * file, and both form kinds use FormHtmlFile for their markup. A component of any other type
   * throws MatchError in the loop.
   */
  def generate() = {
    FileUtil.printToFile(BowerrcFile(this))
    FileUtil.printToFile(JshintrcFile(this))
    FileUtil.printToFile(BowerJsonFile(this))
    FileUtil.printToFile(GruntJsFile(this))
    FileUtil.printToFile(PackageJsonFile(this))
    FileUtil.printToFile(MainLessFile(this))
    FileUtil.printToFile(TranslationsJsFile(this))

    FileUtil.printToFile(ApiErrorHandlerServiceJsFile(this))
    FileUtil.printToFile(ApiServiceJsFile(this))
    FileUtil.printToFile(ApiServiceJsFile(this, true))
    FileUtil.printToFile(ApiProviderJsFile(this))

    FileUtil.printToFile(AppJsFile(this))
    FileUtil.printToFile(IndexHtmlFile(this))

    uiComponents.foreach {
      case down: EnumDropDown ⇒
        FileUtil.printToFile(EnumDropDownJsFile(this, down))
        FileUtil.printToFile(EnumDropDownHtmlFile(this, down))
      case down: ApiDropDown ⇒
        FileUtil.printToFile(ApiDropDownHtmlFile(this, down))
        FileUtil.printToFile(ApiDropDownJsFile(this, down))
      case down: DtoDropDown ⇒
        FileUtil.printToFile(DtoDropDownHtmlFile(this, down))
        FileUtil.printToFile(DtoDropDownJsFile(this, down))
      case view: DtoView ⇒
        FileUtil.printToFile(DtoViewHtmlFile(this, view))
        FileUtil.printToFile(DtoViewJsFile(this, view))
      case view: ListView ⇒
        FileUtil.printToFile(ListViewHtmlFile(this, view))
        FileUtil.printToFile(ListViewJsFile(this, view))
      case form: DtoForm ⇒
        FileUtil.printToFile(FormHtmlFile(this, form))
        FileUtil.printToFile(DtoFormJsFile(this, form))
      case form: ApiForm ⇒
        FileUtil.printToFile(FormHtmlFile(this, form))
        FileUtil.printToFile(ApiFormJsFile(this, form))
    }

    FileUtil.printToFile(WelcomePageHtmlFile(this))
    // The welcome page's image, a blank placeholder
    ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", FileUtil.createFile(s"${path}app/images/angularjs.png"))
    FileUtil.printToFile(WelcomePageJsFile(this))
    FileUtil.printToFile(ControlsSandBoxHtmlFile(this))
    FileUtil.printToFile(ControlsSandBoxJsFile(this))

    FileUtil.printToFile(TestJshintrcFile(this))
    FileUtil.printToFile(TestKarmaConfJsFile(this))
    FileUtil.printToFile(WelcomePageTestJsFile(this))
  }
}
