/*
 * Singleton (View) -> Unit function that performs only the PatchProxy call and does nothing else
 * with its argument.
 */
package com.bytedance.bdp.appbase.titlebar

import android.view.View
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object BdpTitleBarTitleBarConfig5 : Function1<View, Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke(it: View) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 14020)
        // The early return and the fall-through are equivalent here.
        if (patchProxyResult.isSupported) return
    }
}
