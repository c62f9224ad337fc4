package eu.lornelia.generator

import scala.collection.mutable.ListBuffer

trait Methods {
	private val _methods: ListBuffer[Method] = ListBuffer()

	/**
		* Get distinct methods
		*
		* @return list of methods
		*/
	def methods: List[Method] = _methods.toList.distinct

	/**
		* Add a method to the list of methods
		*/
	def method(newMethod: Method): this.type = {
		_methods += newMethod
		this
	}

	/**
		* Generate methods block
		*
		* @return generated methods
		*/
	def generateMethods = methods.map(_.generate).mkString("  ", "\n\n  ", "")

	/**
		* Creates list of all distinct, most deepest dependecies
		*
		*/
	def methodsDependencies = methods.map(_.dependsOn).flatten.distinct
}
