/*
 * Process-wide logging entry point that prefixes every tag and forwards the call to a replaceable
 * LogBackend, which starts as AndroidLogBackend.
 */
package app.log

import app.concurrent.ValueRef
import app.concurrent.setValue

object LogFacade {

	private var backend = ValueRef<LogBackend>(AndroidLogBackend())

	val isEnabled: Boolean
		get() = backend.value.isEnabled

	private fun tagged(tag: String): String {
		// For example, tag Net becomes EPKN.-Net.
		return "EPKN.-$tag"
	}

	fun setBackend(logger: LogBackend) {
		backend.setValue(logger)
	}

	fun debug(tag: String, message: String) {
		if (isEnabled) {
			backend.value.debug(tagged(tag), message)
		}
	}

	/**
	 * A null exception routes to the backend's plain error method instead.
	 */
	fun errorWithException(tag: String, message: String, e: Throwable? = null) {
		if (e != null) {
			backend.value.errorWithException(tagged(tag), message, e)
		} else {
			backend.value.error(tagged(tag), message)
		}
	}
}
