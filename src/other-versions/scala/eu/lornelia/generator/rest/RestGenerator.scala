/*
 * Declares RestGenerator as a Generator subtype that adds no members of its own.
 */
package eu.lornelia.generator.rest

import eu.lornelia.generator.Generator

trait RestGenerator extends Generator {
}
