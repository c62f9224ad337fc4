package eu.lornelia.generator

/**
 * Represents base type FILE available in Scala. This is type is not represented as File class.
 * It is represented as Array of Bytes - Array[Byte].
 */
object FILE extends SimpleClass(name = "Array[Byte]", packagee = None) {
  /**
   * Stored as Array[Byte], which has a length, so it is sizable.
   */
  override val isSizable: Boolean = true
  override val defaultValue       = Some(EMPTY_FILE)
}
