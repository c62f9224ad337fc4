package eu.lornelia.generator.basic

/**
  * Object that extends nothing and has no properties or methods.
  *
  * @param name            - Object name
  * @param basicTypeParams - Parameters passed to the basic type
  */
class SimpleObject(val name: String,
                   val basicTypeParams: List[Value] = List.empty) extends Object
