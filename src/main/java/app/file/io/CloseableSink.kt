/*
 * Declares the single close operation shared by byte sinks and text writers.
 */
package app.file.io

interface CloseableSink {
	fun close()
}
