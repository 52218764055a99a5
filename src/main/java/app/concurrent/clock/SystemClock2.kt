/*
 * Gives wall-clock milliseconds, or nanoTime-based milliseconds fit only for measuring elapsed
 * time, not dates.
 */
package app.concurrent.clock

import java.util.concurrent.TimeUnit

object SystemClock2 {

    fun currentMillis(): Long {
        return java.lang.System.currentTimeMillis()
    }

    fun monotonicMillis(): Long {
        return TimeUnit.NANOSECONDS.toMillis(java.lang.System.nanoTime())
    }

}
