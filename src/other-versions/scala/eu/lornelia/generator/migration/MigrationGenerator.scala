package eu.lornelia.generator.migration

import eu.lornelia.generator.Generator

/**
  * Generator for database migration tool.
  * */
trait MigrationGenerator extends Generator {}
