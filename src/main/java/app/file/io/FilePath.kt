/*
 * Wraps an optional path string as an absolute File and builds child paths from it.
 */
package app.file.io

import java.io.File

class FilePath(val component: String?) {

	/**
	 * A null component leaves this null, so resolve returns null and toString prints null paths.
	 */
	private val file = component?.let { File(it).absoluteFile }

	fun resolve(component: String): FilePath? {
		val file = this.file ?: return null
		val newFile = File(file.absolutePath, component).absoluteFile
		return FilePath(newFile.absolutePath)
	}

	override fun toString(): String {
		// Reading canonicalPath touches the file system and can throw IOException.
		return "[component=$component, canonicalPath=${file?.canonicalPath}, absolutePath=${file?.absolutePath}]"
	}
}
