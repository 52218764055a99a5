/*
 * Holds a reference in an AtomicReference that callers can only read back.
 */
package app.concurrent.atomic

import java.util.concurrent.atomic.AtomicReference

class AtomicRef<V>(initial: V) {

    private val value = AtomicReference(initial)

    fun getValue(): V {
        return value.get()
    }

}
