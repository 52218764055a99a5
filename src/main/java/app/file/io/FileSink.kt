/*
 * Writes bytes to a FileOutputStream that must be assigned to outputStream before any call, or
 * UninitializedPropertyAccessException is thrown.
 */
package app.file.io

import java.io.FileOutputStream

open class FileSink : CloseableSink {

	lateinit var outputStream: FileOutputStream

	override fun close() {
		outputStream.close()
	}

	open fun closeStream() {
		outputStream.close()
	}

	open fun write(buffer: ByteArray, offset: Int, length: Int) {
		outputStream.write(buffer, offset, length)
	}
}
