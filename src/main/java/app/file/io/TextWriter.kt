/*
 * Delegates character output to a wrapped Writer; text may sit buffered there until flush or close
 * is called.
 */
package app.file.io

import java.io.Writer

open class TextWriter(private val writer: Writer) : CloseableSink {
	override fun close() {
		writer.close()
	}

	fun flush() {
		writer.flush()
	}

	fun append(csa: CharSequence) {
		writer.append(csa)
	}

	fun write(str: String) {
		writer.write(str)
	}
}
