/*
 * Defines a required integer API property named "maxRowCount" as a singleton.
 */
package eu.lornelia.generator.api

import eu.lornelia.generator.WrappingType

object MaxRowCountApiProperty extends IntDTOProperty("maxRowCount", WrappingType.REQUIRED)
