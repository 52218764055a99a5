/*
 * A single-method source of keyboard height in pixels; a lambda can implement it.
 */
package app.keyboard

fun interface KeyboardHeightSource {
    fun getKeyboardHeight(): Int
}
