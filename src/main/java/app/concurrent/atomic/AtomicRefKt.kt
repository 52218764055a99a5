/*
 * Exposes AtomicRef's stored reference as a read-only value extension property.
 */
package app.concurrent.atomic

val <T> AtomicRef<T>.value: T
    get() = getValue()
