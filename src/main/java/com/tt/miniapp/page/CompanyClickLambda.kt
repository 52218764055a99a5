/*
 * Forwards a click on the title bar's company entry to the page's onClickCompany. If the hotfix
 * proxy check reports the call as supported, it returns at once and does nothing else.
 */
package com.tt.miniapp.page

import android.view.View
import kotlin.jvm.internal.Lambda

internal class CompanyClickLambda(
    private val outer: TitleBarConfigLambda
) : Lambda<Unit>(1), Function1<View, Unit> {
    companion object {
        @JvmField var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(view: View) {
        if (com.bytedance.hotfix.PatchProxy.proxy(
                arrayOf<Any>(view),
                this,
                changeQuickRedirect,
                false,
                75293,
            ).isSupported
        ) {
            return
        }

        outer.page.onClickCompany()
    }
}
