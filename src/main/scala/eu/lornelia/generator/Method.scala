package eu.lornelia.generator

/**
	* Method definition
	*/
trait Method extends Declaration with HaveType with Generics with Properties {
	private var forceParentheses = true

	def dontForceParentheses: this.type = {
		forceParentheses = false
		this
	}

	def generateLogTrace: String = {
		// The doubled $ emits a literal $ into the generated code, so the trace prints runtime
		// argument values; implicit parameters are left out. The braces let a name start with "_".
		val logMethodProperties: String = properties.filterNot(_.isImplicit).map(property => s"${property.name}: $${${property.name}}").mkString(", ")

		s"""logger.trace(s".$name($logMethodProperties)")"""
	}

	def declaration: String = {
		val nonImplicitProperties: List[String] = properties.filter(!_.isImplicit).map(_.declaration(false))
		val implicitProperties: List[String] = properties.filter(_.isImplicit).map(property => s"${property.name}: ${property.typee.generate}")

		val propertiesDefinition = {
			// Without dontForceParentheses a method with no explicit parameters still gets "()",
			// giving "def foo(): T" rather than "def foo: T".
			if (forceParentheses || nonImplicitProperties.nonEmpty) {
				nonImplicitProperties.mkString("(", ", ", ")")
			} else {
				""
			}
		}

		val implicitPropertiesDefinition = if (implicitProperties.nonEmpty) implicitProperties.mkString("(implicit ", ", ", ")") else ""

		val returnType = s": ${typee.generate}"

		s"def ${this.name}${generateGenerics}$propertiesDefinition$implicitPropertiesDefinition$returnType"
	}

	override def equals(o: scala.Any): Boolean = o match {
		case other: Method => other.name.equalsIgnoreCase(name) && other.properties.map(property => property.typee) == properties.map(property => property.typee)
		case _ => false
	}

	/**
	 * Upper-cased name matches the case-insensitive equals, so equal methods always share a hash.
	 */
	override def hashCode(): Int = {
		name.toUpperCase.hashCode
	}

	def dependsOn = {
		(typee.dependsOn ::: genericDependencies ::: propertiesDependecies).distinct
	}

	/**
		* Call a method.
		*
		* @param methodOwnerName name of the caller
		* @param callParams parameters passed to the call
		* @return call expression
		*/
	def callMethod(methodOwnerName: String, callParams: List[String]): String = {
		s"$methodOwnerName.$name(${callParams.mkString(", ")})".stripMargin
	}
}
