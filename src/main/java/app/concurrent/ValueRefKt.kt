/*
 * Extension accessors that read or replace a ValueRef's wrapped value.
 */
package app.concurrent

fun <T> ValueRef<T>.getValue() = value

fun <T> ValueRef<T>.setValue(o: T) {
    value = o
}
