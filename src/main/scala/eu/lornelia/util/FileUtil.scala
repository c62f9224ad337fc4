/*
 * Writes generated text to disk and deletes files or directory trees, printing each action to
 * standard output. Writing goes through createFile, which first makes the parent directories named
 * before the last slash, then through a PrintWriter that overwrites the file.
 */
package eu.lornelia.util

object FileUtil {

  val DELIMITER = "/"

  def createFile(fileName: String): java.io.File = {
    if (fileName.contains(DELIMITER)) {
      // For "out/gen/A.scala" this yields "out/gen"; a name without a slash creates no directory.
      val directoryPath = fileName.substring(0, fileName.lastIndexOf(DELIMITER))
      createDirectory(directoryPath)
    }
    println("Creating file " + fileName)

    new java.io.File(fileName)
  }

  def createDirectory(directoryPath: String): java.io.File = {
    println("Creating directory " + directoryPath)

    val directory = new java.io.File(directoryPath)
    directory.mkdirs
    directory
  }

  def deleteFile(file: java.io.File): Unit = {
    // Children go first because deleting a non-empty directory fails; any failed delete throws a
    // RuntimeException.
    if (file.isDirectory) deleteSubDirectories(file)
    val isDeleted = file.delete
    if (isDeleted) {
      println("File " + file.getPath + " is deleted.")
    } else {
      sys.error("File " + file.getPath + " can't be deleted.")
    }
  }

  def deleteSubDirectories(dir: java.io.File): Unit = {
    require(dir.isDirectory)
    for (file <- dir.listFiles) {
      deleteFile(file)
    }
  }

  def printToFile(generatedFile: File): Unit = {
    val file = createFile(generatedFile.path)
    printToFile(file, generatedFile.content)
  }

  def printToFile(file: java.io.File, content: String): Unit = {
    val printer = new java.io.PrintWriter(file)
    try { printer.println(content) }
    finally { printer.close() }
  }
}

trait File {
  def path: String
  def content: String
}
