/*
 * Data class of a file's name, two paths, nullable timestamps and size, and type.
 */
package app.file.io

data class FileMeta(
		val name: String,
		val absolutePath: FilePath,
		val canonicalPath: FilePath,
		val createdAt: Double?,
		val modifiedAt: Double?,
		val size: Long?,
		val type: FileType
)
