package com.tt.miniapp.view.webcore.scroller

import android.graphics.Rect
import android.view.View

/**
 * Works out how far a page must move up so that a focused input stays above the soft keyboard.
 */
class WebViewScroller {
    /** Height of the keyboard now shown over the page, 0 while it is hidden. */
    var keyboardHeight: Int = 0

    /**
     * The offset (negative: up) that puts the bottom of view, plus margin pixels, just above the
     * keyboard inside renderRect, the page's visible rectangle on screen; 0 when it is already
     * clear.
     */
    fun computeOffsetWhenKeyboardShow(view: View, renderRect: Rect, margin: Int): Int {
        if (keyboardHeight <= 0) {
            return 0
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewBottom = location[1] + view.height + margin
        val visibleBottom = renderRect.bottom - keyboardHeight
        return if (viewBottom > visibleBottom) visibleBottom - viewBottom else 0
    }
}
