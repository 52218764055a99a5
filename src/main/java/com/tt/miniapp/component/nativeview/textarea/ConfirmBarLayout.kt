/*
 * Builds a fixed-height bar docked to the bottom of its parent, with one text label pinned to the
 * end edge. The bar sets its own layout params in init, so a parent that adds it without passing
 * params gets the bottom gravity and full width. Any click on the bar goes to the listener given
 * through confirmListener.
 */
package com.tt.miniapp.component.nativeview.textarea

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.bdp.bdpbase.util.UIUtils

class ConfirmBarLayout(context: Context) : FrameLayout(context) {

    companion object {
        /**
         * Given in dp and turned into whole pixels with dip2Px, whose float result is cut down by
         * toInt.
         */
        const val CONFIRM_BAR_HEIGHT = 48F

        private const val CONFIRM_BAR_COLOR = -0xC1C1C2
        private const val CONFIRM_TEXT_COLOR = -0xFF399F
        private const val CONFIRM_TEXT_SIZE = 18F
        private const val CONFIRM_TEXT_PADDING = 12F
        private const val CONFIRM_TEXT = "完成"
    }

    // The listener is forwarded to the whole bar; the stored value is never updated.
    var confirmListener: View.OnClickListener? = null
        set(listener) {
            setOnClickListener(listener)
        }

    init {
        // Makes the bar take touches even before a listener is set, so they do not reach views
        // behind it.
        isClickable = true
        this.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            UIUtils.dip2Px(context, CONFIRM_BAR_HEIGHT).toInt()).apply {
            gravity = Gravity.BOTTOM
        }
        setBackgroundColor(CONFIRM_BAR_COLOR)
        addView(
            initConfirmButton(),
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.END
            }
        )
    }

    private fun initConfirmButton(): TextView {
        return TextView(context).apply {
            text = CONFIRM_TEXT
            setTextColor(CONFIRM_TEXT_COLOR)
            gravity = Gravity.CENTER_VERTICAL
            textSize = CONFIRM_TEXT_SIZE
            // Only horizontal padding is set; the label fills the bar's height and gravity centers
            // it vertically.
            setPadding(UIUtils.dip2Px(context, CONFIRM_TEXT_PADDING).toInt(), 0, UIUtils.dip2Px(context, CONFIRM_TEXT_PADDING).toInt(), 0)
        }
    }
}
