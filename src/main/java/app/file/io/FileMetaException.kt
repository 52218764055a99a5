/*
 * Exception built from a message string alone, with no wrapped cause.
 */
package app.file.io

class FileMetaException (message: String): Exception(message) {
}
