/*
 * Contract for watching the keyboard: start and stop observing, and register height and close
 * callbacks.
 */
package app.keyboard

interface KeyboardMonitor {
    fun start()
    fun stop()
    /**
     * 键盘高度发生变化（高度>0）时回调
     */
    fun setOnKeyboardHeightChanged(action: (keyboardHeight: Int) -> Unit)
    fun setOnKeyboardClosed(action: () -> Unit)
}
