/*
 * Pairs a REST URL with the HTTP method an API is exposed under.
 */
package eu.lornelia.generator

case class Rest(url: String, apiType: RestType.RestType)
