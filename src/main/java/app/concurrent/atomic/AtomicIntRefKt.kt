/*
 * Adds a value property that forwards to AtomicIntRef's getValue and setValue.
 */
package app.concurrent.atomic

var AtomicIntRef.value: Int
    get() {
        return getValue()
    }
    set(value) {
        setValue(value)
    }
