/*
 * Wraps an AtomicInteger so one Int can be read and replaced with volatile visibility across
 * threads.
 */
package app.concurrent.atomic

import java.util.concurrent.atomic.AtomicInteger

class AtomicIntRef(initial: Int) {

    private val value = AtomicInteger(initial)

    fun getValue(): Int {
        return value.get()
    }

    fun setValue(value: Int) {
        this.value.set(value)
    }

}
