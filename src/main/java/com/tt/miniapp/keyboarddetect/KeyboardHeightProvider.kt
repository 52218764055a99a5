package com.tt.miniapp.keyboarddetect

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import com.tt.frontendapiinterface.IKeyboardObserver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Measures the soft keyboard of an activity's window: after each layout pass, the part of the
 * window the visible frame leaves out at the bottom. Observers hear each change of height.
 */
class KeyboardHeightProvider(private val activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {
    private val observers = CopyOnWriteArrayList<IKeyboardObserver>()
    private var keyboardHeight = 0

    fun start() {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun close() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        observers.clear()
    }

    fun getKeyboardHeight(): Int = keyboardHeight

    fun addObserver(observer: IKeyboardObserver) {
        observers.addIfAbsent(observer)
    }

    fun removeObserver(observer: IKeyboardObserver) {
        observers.remove(observer)
    }

    override fun onGlobalLayout() {
        val decorView = activity.window.decorView
        val frame = Rect()
        decorView.getWindowVisibleDisplayFrame(frame)
        val height = maxOf(0, decorView.rootView.height - frame.bottom)
        if (height == keyboardHeight) return
        val originHeight = keyboardHeight
        keyboardHeight = height
        for (observer in observers) {
            observer.onKeyboardHeightChanged(height, originHeight)
        }
    }
}
