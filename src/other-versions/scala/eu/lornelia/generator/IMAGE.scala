/*
 * Generator type mapping TEXT to BLOB storage, emitting code that reads whole blobs back into
 * strings.
 */
package eu.lornelia.generator

object IMAGE extends GeneratorType {
  val persistableType: PersistableType = BLOB
  val transferableType: TransferableType = TEXT

  override def convertFromPersistable(what: String): String = s"new String($what.getBytes(1,$what.length.toInt))"
}
