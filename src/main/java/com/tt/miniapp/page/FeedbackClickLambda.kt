/*
 * Opens feedback and help from a title-bar click. It builds a FeedbackAndHelperMenuItem for the
 * page's app context and runs its click action, as if it were chosen from the menu. The hotfix
 * proxy check can skip this.
 */
package com.tt.miniapp.page

import android.view.View
import kotlin.jvm.internal.Lambda

internal class FeedbackClickLambda(
    private val outer: TitleBarConfigLambda,
) : Lambda<Unit>(1), Function1<View, Unit> {
    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(view: View) {
        if (com.bytedance.hotfix.PatchProxy
                .proxy(
                    arrayOf<Any>(view),
                    this,
                    changeQuickRedirect,
                    false,
                    75292,
                ).isSupported
        ) {
            return
        }

        // A new item is built for every click.
        com.tt.miniapp.titlemenu.item
            .FeedbackAndHelperMenuItem(outer.page.appContext)
            .onItemClick()
    }
}
