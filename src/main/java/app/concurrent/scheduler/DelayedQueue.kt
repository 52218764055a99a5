/*
 * Keeps items in a DelayQueue ordered by expiry time, next to a concurrent set of the entries that
 * may still be handed out. takeValue blocks until an entry expires, and pollValue checks the head
 * without waiting. Both succeed only for an entry they manage to remove from that set, so one
 * entry reaches at most one caller.
 */
package app.concurrent.scheduler

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.DelayQueue
import java.util.concurrent.Delayed
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Thread-safe queue where items are consumed later based on a delay.
 */
class DelayedQueue<T> {

    private val queue = DelayQueue<Entry<T>>()
    /**
     * Removing an entry from this set is the claim: only one caller's remove returns true, so
     * concurrent take and poll calls never return the same entry.
     */
    private val keys = Collections.newSetFromMap<Entry<T>>(ConcurrentHashMap())

    fun takeValue(): T {
        while (true) {
            // take already removes the head from the queue; if another caller claimed it first,
            // the result is null and the loop waits for the next expiry.
            val entry = queue.take().let { k -> if (keys.remove(k)) k else null }
            if (entry != null) {
                val value = entry.value
                // An entry that was claimed but holds a null value is dropped rather than
                // returned, and waiting starts again.
                if (value != null) {
                    return value
                }
            }
        }
    }

    fun pollValue(): T? {
        val entry = queue.peek()?.let { k -> if (keys.remove(k)) k else null }
        if (entry != null) {
            // peek leaves the head in the queue, so after the claim it must be taken out here or
            // take would later meet it again.
            queue.remove(entry)
            return entry.value as T
        }
        return null
    }

    /**
     * Entries are ordered by absolute expiry time in System.nanoTime units, and a lower sequence
     * wins when two times are equal.
     */
    private class Entry<T> : Delayed {

        companion object {
            private val sequencer = AtomicLong()
        }

        var value: T? = null
            private set

        private var expireTime = 0L
        private var sequence = 0L

        /**
         * Returns the time left until expiry in the caller's unit, for example 5,000,000 ns left
         * gives 5 in MILLISECONDS; zero or less lets take return the entry.
         */
        override fun getDelay(unit: TimeUnit): Long {
            return unit.convert(
                /* duration = */ expireTime - java.lang.System.nanoTime(),
                /* sourceUnit = */ TimeUnit.NANOSECONDS,
            )
        }

        override fun compareTo(other: Delayed): Int {
            return compareDelay(other)
        }

        private fun compareDelay(other: Delayed): Int {
            if (this === other) {
                return 0
            }
            return if (other is Entry<*>) {
                // Only the sign of the difference is used, which keeps the order right even if
                // nanoTime values wrap; for example 100 minus 250 gives -150, so this entry comes
                // first.
                val difference = expireTime - other.expireTime
                when {
                    difference < 0 -> -1
                    difference > 0 -> 1
                    sequence < other.sequence -> -1
                    sequence > other.sequence -> 1
                    else -> 0
                }
            } else {
                // For a Delayed that is not an Entry, the two remaining delays are compared in
                // nanoseconds instead.
                val difference = getDelay(TimeUnit.NANOSECONDS) - other.getDelay(TimeUnit.NANOSECONDS)
                when {
                    difference < 0 -> -1
                    difference > 0 -> 1
                    else -> 0
                }
            }
        }

    }

}
