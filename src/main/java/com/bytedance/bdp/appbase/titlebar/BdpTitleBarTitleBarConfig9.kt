/*
 * Singleton function taking a BdpTitleBar.DrawableStyle that only makes the PatchProxy call and
 * leaves the style unused.
 */
package com.bytedance.bdp.appbase.titlebar

import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal object BdpTitleBarTitleBarConfig9 : Function1<BdpTitleBar.DrawableStyle, Unit> {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    override fun invoke(it: BdpTitleBar.DrawableStyle) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(it), this, changeQuickRedirect, false, 14023)
        // Supported or not, invoke returns Unit without acting on the style.
        if (patchProxyResult.isSupported) return
    }
}
