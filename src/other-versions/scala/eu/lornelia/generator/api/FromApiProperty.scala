/*
 * Defines a required integer API property named "from" as a singleton.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.WrappingType

object FromApiProperty extends IntDTOProperty("from", WrappingType.REQUIRED)
