/*
 * Singleton function taking a BdpTitleBar.TransparentMode that only runs the PatchProxy check and
 * does nothing with the mode.
 */
package com.bytedance.bdp.appbase.titlebar

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object BdpTitleBarTitleBarConfig8 : Function1<BdpTitleBar.TransparentMode, Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke(it: BdpTitleBar.TransparentMode) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 14022)
        // Whatever the proxy reports, the mode is ignored and Unit is returned.
        if (patchProxyResult.isSupported) return
    }
}
