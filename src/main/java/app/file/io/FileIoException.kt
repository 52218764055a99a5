/*
 * Exception that carries only a message string and no underlying cause.
 */
package app.file.io

class FileIoException(message: String) : Exception(message)
