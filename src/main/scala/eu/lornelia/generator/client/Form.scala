package eu.lornelia.generator.client

/**
 * UI component representing a form.
 */
trait Form extends UIComponent
