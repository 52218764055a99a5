/*
 * Kinds of file entry that FileMeta records in its type field.
 */
package app.file.io

enum class FileType {
	Regular,
	Directory,
	Unknown
}
