/*
 * Hands out increasing Longs, so initial 0 yields 1, 2, 3 and so on.
 */
package app.concurrent.atomic

import java.util.concurrent.atomic.AtomicLong

class AtomicLongCounter(
    initial: Long,
) {

    private val counter = AtomicLong(initial)

    fun nextValue() = counter.incrementAndGet()

}
