package com.android.ttcjpaysdk.integrated.counter

import android.content.Context
import android.widget.TextView
import com.android.ttcjpaysdk.integrated.counter.store.CounterStore

/**
 * The counter's style as the server's cashdesk_show_conf.show_style sets it. The normal style
 * (0 half screen, 1 full screen) is the one whose views are here; the other styles' flags read
 * the same number.
 */
object CounterConfig {
    val cardStyler = CardStyler

    private fun showStyle() = CounterStore.responseBean?.data?.cashdesk_show_conf?.show_style ?: 0

    /** The wallet's ways to pay are listed under its own channel ("bytepay"). */
    fun isBytePayMode() = CounterStore.responseBean?.data?.paytype_items?.any { it.ptcode == "bytepay" } == true

    fun applyStyle(label: TextView, context: Context, enabled: Boolean, radiusDp: Int) =
        CardStyler.updateLabelStyle(label, context, enabled, radiusDp)

    object CardStyler {
        fun isStyleEnabled() = showStyle() > 1

        fun isPrimaryStyle() = showStyle() == 2

        fun isSecondaryStyle() = showStyle() == 3

        fun isSplitMethodStyle() = showStyle() == 4

        /** A mark or offer label: the server's mark colour while the row can be chosen, faded when not. */
        fun updateLabelStyle(label: TextView, context: Context, enabled: Boolean, radiusDp: Int) {
            label.alpha = if (enabled) 1f else 0.5f
            val color = CounterStore.responseBean?.data?.cashdesk_show_conf?.theme?.pay_type_mark_color
            try {
                if (!color.isNullOrEmpty()) label.setTextColor(android.graphics.Color.parseColor(color))
            } catch (e: IllegalArgumentException) {
            }
        }
    }
}
