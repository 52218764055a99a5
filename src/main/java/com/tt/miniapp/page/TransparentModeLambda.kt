/*
 * Adjusts layout when the title bar enters a transparent mode. It adds a rule to the layout params
 * of the page's refresh layout, then lets the content view react. The mode value itself is only
 * passed to the proxy check.
 */
package com.tt.miniapp.page

import android.widget.RelativeLayout
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import kotlin.jvm.internal.Lambda

internal class TransparentModeLambda(
    private val outer: TitleBarConfigLambda,
) : Lambda<Unit>(1), Function1<BdpTitleBar.TransparentMode, Unit> {

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(mode: BdpTitleBar.TransparentMode) {
        if (com.bytedance.hotfix.PatchProxy
                .proxy(arrayOf<Any>(mode), this, changeQuickRedirect, false, 75296)
                .isSupported
        ) {
            return
        }

        // The cast assumes the refresh layout's params are RelativeLayout params. Setting the
        // params back asks the view to apply the new rule.
        val params = outer.page.mRefreshLayout.getLayoutParams() as RelativeLayout.LayoutParams
        params.addRule(10)
        outer.page.mRefreshLayout.setLayoutParams(params)

        outer.page.mContentView.doSomethingFortransparentMode()
    }
}
