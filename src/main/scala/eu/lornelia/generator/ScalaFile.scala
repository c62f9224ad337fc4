package eu.lornelia.generator

import eu.lornelia.util.File
import scala.collection.mutable.ListBuffer

/**
 * Represents a scala file that contains scala classes, models or packages
 * Main task is to collect all imports and declarations and format file content properly
 */
trait ScalaFile extends File {

  def project: Project

  def packagee: String

  def name: String

  val imports: ListBuffer[String] = ListBuffer()

  val declarations: ListBuffer[Declaration] = ListBuffer()

  def path = s"${project.mainScalaPath(packagee)}/$name.scala"

  def importt(newImport: String): this.type = {
    imports += newImport
    this
  }

  def importt(typee: TypeDeclaration): this.type = typee.importt match {
    case Some(newImport) => importt(newImport)
    case None => this
  }

  def declaration(newDeclaration: Declaration): this.type = {
    newDeclaration.dependsOn.foreach(importt(_))
    declarations += newDeclaration
    this
  }

  def content = {
    // finds all group imports under this package, e.g. all imports like "this.basic.package.name._"
    // and put them all into their parent packages. So all imports that are inside "this.basic.package.name" will be
    // simplified to single import "this.basic.package.name._"
    val groupImports = imports.toList.filter(_.endsWith("._"))
    // The file's own package is listed too, so imports of its direct members are dropped. For
    // example, "a.b._" contributes the base "a.b".
    val groupImportsBasicPackage = packagee :: groupImports.map(groupImport => groupImport.substring(0, groupImport.indexOf("._")))

    // A group import counts as a member of its own base package, so the filter drops it. It is
    // emitted only through the first list.
    val optimizedImports = groupImports ::: imports.toList.distinct.filter { normalImport =>
      groupImportsBasicPackage.filter(belongsToPackage(normalImport, _)).isEmpty
    }

    val importsString = if (optimizedImports.nonEmpty) {
      optimizedImports
        .sortWith(importSort)
        .map(singleImport => s"import $singleImport")
        .mkString("\n", "\n", "\n")
    } else ""

    val declarationsString = declarations.toList.map(_.generate).mkString("\n\n")

    s"""package $packagee
       |$importsString
       |$declarationsString""".stripMargin
  }

  def belongsToPackage(importt: String, packagee: String) = {
    // Renaming imports (with "=>") are always kept. Only direct members count, so "a.b.C" belongs
    // to "a.b" but "a.b.c.D" does not.
    !importt.contains("=>") && importt.startsWith(packagee) && !importt.substring(packagee.size + 1).contains(".")
  }

  /**
   * Sorting imports by placing Java at the top, Scala at the bottom and rest
   * (common, external and project specific) in the middle by ascending.
   */
  def importSort(string1: String, string2: String): Boolean = importSort(string1.split('.').toList, string2.split('.').toList)

  /**
   * Sorting imports by placing Java at the top, Scala at the bottom and rest
   * (common, external and project specific) in the middle by ascending.
   */
  def importSort(import1: List[String], import2: List[String]): Boolean = (import1, import2) match {
    // Order: java first, then javax, then everything else ascending, then scala last.
    case ("java" :: rest1, "java" :: rest2) => importSort(rest1, rest2)
    case ("java" :: rest1, _) => true
    case (_, "java" :: rest2) => false

    case ("javax" :: rest1, "javax" :: rest2) => importSort(rest1, rest2)
    case ("javax" :: rest1, _) => true
    case (_, "javax" :: rest2) => false

    case ("scala" :: rest1, "scala" :: rest2) => importSort(rest1, rest2)
    case ("scala" :: rest1, _) => false
    case (_, "scala" :: rest2) => true

    // Last segments on both sides sort by name. At an equal prefix, the shorter path sorts first,
    // so "a.B" comes before "a.b.C".
    case (part1 :: Nil, part2 :: Nil) => part1 < part2
    case (part1 :: Nil, part2 :: rest2) => true
    case (part1 :: rest1, part2 :: Nil) => false

    case (part1 :: rest1, part2 :: rest2) => if (part1 == part2) importSort(rest1, rest2) else part1 < part2
    // Identical imports compare as true.
    case (Nil, Nil) => true
  }

}
