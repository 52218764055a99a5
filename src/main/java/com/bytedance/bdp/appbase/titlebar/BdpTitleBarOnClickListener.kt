/*
 * Adapts a Kotlin (View) -> Unit function to View.OnClickListener, so a lambda can be passed
 * wherever a click listener is required.
 */
package com.bytedance.bdp.appbase.titlebar

import android.view.View
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

/**
 * 将函数适配为 View.OnClickListener
 */
internal class BdpTitleBarOnClickListener(private val function: (view: View) -> Unit) : View.OnClickListener {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun onClick(view: View) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, 14036)
        // When the proxy reports a supported result, the click stops here and the wrapped function
        // is not called.
        if (patchProxyResult.isSupported) return

        function(view)
    }
}
