/*
 * Gathers the R ids BaseActivity needs for its theme, base layout and two container views, grouped
 * by resource kind into nested objects.
 */
package com.android.ttcjpaysdk.base.framework

import com.android.ttcjpaysdk.base.ui.R

/**
 * The cashier screens' base resources.
 */
object ResourceIds {
    object ThemeIds {
        val DEFAULT = R.style.cj_pay_base_theme
    }

    object LayoutIds {
        val base_activity = R.layout.cj_pay_activity_base
    }

    object ViewIds {
        val root_linearLayout = R.id.root_linearLayout
        val base_main_content = R.id.base_main_content
    }
}
