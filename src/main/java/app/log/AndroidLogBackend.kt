/*
 * Sends log calls to Android's Log; isEnabled is fixed at false, so debug never reaches Log.d,
 * while errors always go to Log.e.
 */
package app.log

import android.util.Log

class AndroidLogBackend : LogBackend {

	override val isEnabled = false

	override fun debug(tag: String, message: String) {
		if (isEnabled) {
			Log.d(tag, message)
		}
	}

	override fun error(tag: String, message: String) {
		Log.e(tag, message)
	}

	override fun errorWithException(tag: String, message: String, exception: Throwable) {
		Log.e(tag, message, exception)
	}
}
