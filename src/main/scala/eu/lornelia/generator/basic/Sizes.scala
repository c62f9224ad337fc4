/*
 * Upper bounds 2^8, 2^16, 2^24 and 2^32, computed as Double and truncated to Long.
 */
package eu.lornelia.generator.basic

object Sizes {
  val TINY_MAX = Math.pow(2, 8).toLong
  val NORMAL_MAX = Math.pow(2, 16).toLong
  val MEDIUM_MAX = Math.pow(2, 24).toLong
  val LONG_MAX = Math.pow(2, 32).toLong
}
