package com.android.ttcjpaysdk.base.framework

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * A cashier screen: its theme, and the base content (root_linearLayout holding base_main_content)
 * that the screen's own layout goes into.
 */
abstract class BaseActivity : FragmentActivity() {
    open fun getThemeId(): Int = ResourceIds.ThemeIds.DEFAULT

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getThemeId())
        super.onCreate(savedInstanceState)
        setContentView(ResourceIds.LayoutIds.base_activity)
    }
}
