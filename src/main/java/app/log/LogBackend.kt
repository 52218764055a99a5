/*
 * Contract for log sinks: debug and error calls plus an enabled flag.
 */
package app.log

interface LogBackend {
	fun debug(tag: String, message: String)
	fun error(tag: String, message: String)
	fun errorWithException(tag: String, message: String, e: Throwable)
	val isEnabled: Boolean
}
