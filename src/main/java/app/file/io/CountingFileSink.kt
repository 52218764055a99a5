/*
 * Wraps another FileSink, passing every call through to it while keeping a running count of bytes
 * written.
 */
package app.file.io

class CountingFileSink(private val fileOutputStream: FileSink) : FileSink() {

	var bytesWritten: Long = 0
		private set

	override fun close() {
		fileOutputStream.close()
	}

	override fun closeStream() {
		fileOutputStream.closeStream()
	}

	override fun write(buffer: ByteArray, offset: Int, length: Int) {
		fileOutputStream.write(buffer, offset, length)
		// The count grows only after the wrapped write returns, so a write that throws is not
		// counted.
		bytesWritten += length.toLong()
	}
}
