package com.android.ttcjpaysdk.base.utils

import android.app.Activity
import android.view.View
import com.android.ttcjpaysdk.base.screen.CJPayScreenUtils

/**
 * The cashier screens draw under a transparent status bar; their root keeps clear of it.
 */
object CJPayStatusBarUtils {
    @JvmStatic
    fun initStatusBar(activity: Activity) {
        activity.window?.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    @JvmStatic
    fun fitStatusBar(activity: Activity, root: View) {
        root.setPadding(root.paddingLeft, CJPayScreenUtils.getStatusBarHeight(activity), root.paddingRight, root.paddingBottom)
    }
}
