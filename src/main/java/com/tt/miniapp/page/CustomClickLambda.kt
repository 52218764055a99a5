/*
 * Forwards a click on the title bar's custom button to doSomethingForCustom on the page's content
 * view. The clicked view is only handed to the hotfix proxy check, which can skip the call.
 */
package com.tt.miniapp.page

import android.view.View
import kotlin.jvm.internal.Lambda

internal class CustomClickLambda(
    private val outer: TitleBarConfigLambda,
) : Lambda<Unit>(1), Function1<View, Unit> {
    companion object {
        @JvmField var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(view: View) {
        if (com.bytedance.hotfix.PatchProxy
                .proxy(
                    arrayOf<Any>(view),
                    this,
                    changeQuickRedirect,
                    false,
                    75295,
                ).isSupported
        ) {
            return
        }

        outer.page.mContentView.doSomethingForCustom()
    }
}
