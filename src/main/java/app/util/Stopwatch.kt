/*
 * Measures elapsed milliseconds from a monotonic start time taken by start().
 */
package app.util

import app.concurrent.clock.SystemClock2

class Stopwatch(private val startMillis: Long) {

	companion object {
		fun start(): Stopwatch {
			return Stopwatch(SystemClock2.monotonicMillis())
		}
	}

	fun elapsed(): Long {
		return SystemClock2.monotonicMillis() - startMillis
	}
}
