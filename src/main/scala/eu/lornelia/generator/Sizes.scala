package eu.lornelia.generator

/**
  * Maximum size constants: tiny, normal, medium and long.
  */
object Sizes {

  /**
   * Math.pow returns a Double. toLong keeps exact values such as 2^32 = 4294967296, which exceeds
   * the Int range.
   */
  val TINY_MAX = Math.pow(2, 8).toLong

  val NORMAL_MAX = Math.pow(2, 16).toLong

  val MEDIUM_MAX = Math.pow(2, 24).toLong

  val LONG_MAX = Math.pow(2, 32).toLong
}
