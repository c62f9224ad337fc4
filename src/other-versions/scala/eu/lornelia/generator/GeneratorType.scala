package eu.lornelia.generator

import eu.lornelia.generator.WrappingType.WrappingType

trait GeneratorType {
  def transferableType: TransferableType
  def persistableType: PersistableType

  /**
   * Method used for generation of conversion method from object to persistable / string.
   *
   * @return conversion method from given to persistable type as string
   */
  def convertToPersistable(what: String): String = what
  /**
   * Returns generated source text, not a value. When both sides share one type, the expression
   * passes through unchanged; otherwise lists and options convert each element inside a map.
   */
  def convertToPersistable(what: String, transferable: BasicType): String = {
    if(transferableType == persistableType) {
      return what
    }
    transferable match {
      case list: LIST => {
        val value = "value"
        // The element is rebound as "value", so nested wrappers shadow the outer lambda parameter.
        // That keeps recursion correct at any depth.
        s"$what.map(value => ${convertToPersistable(value, list.wrappedType) })"
      }
      case option: OPTION => {
        val value = "value"
        s"$what.map(value => ${convertToPersistable(value, option.wrappedType) })"
      }
      case _ => convertToPersistable(what)
    }
  }

  /**
   * Identity by default. Types whose stored form differs override this with the expression that
   * rebuilds the object.
   */
  def convertFromPersistable(what: String): String = what
  /**
   * Method used for generation of conversion method from persistable / string.
   *
   * @param what   variable/method/json property that needs to be transformed
   * @param from   interpret given what with @from wrapping type
   * @param to     transform to @to wrapping type
   * @return       conversion method from persistable / string value to object
   */
  def convertFromPersistable(what: String, from: WrappingType, to: WrappingType): String = {
    if(transferableType == persistableType) {
      return what
    }
    (from, to) match {
      case (WrappingType.MULTIPLE, WrappingType.MULTIPLE) => {
        val value = "value"
        s"$what.map(value => ${convertFromPersistable(value)})"
      }
      case (WrappingType.REQUIRED, WrappingType.REQUIRED) => convertFromPersistable(what)
      // For IMAGE and "b" this yields Some(new String(b.getBytes(1,b.length.toInt))).
      case (WrappingType.REQUIRED, WrappingType.OPTIONAL) => s"Some(${convertFromPersistable(what)})"
      case (WrappingType.OPTIONAL, WrappingType.OPTIONAL) => {
        val value = "value"
        s"$what.map(value => ${convertFromPersistable(value)})"
      }
    }
  }
}
