package eu.lornelia.generator.client

import eu.lornelia.generator.api.DTO

/**
 * Form layout for DTO.
 *
 * @param dto DTO for which form is generated
 */
case class DTOForm(dto: DTO) extends View {
  /**
   * For example, a DTO named "User" gives "UserForm".
   */
  override val name: String = dto.name + "Form"
}
