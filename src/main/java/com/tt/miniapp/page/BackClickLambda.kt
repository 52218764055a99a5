/*
 * Handles a title-bar back click. Unless the hotfix proxy check reports the call as supported, it
 * asks the page's MiniAppViewService to go back or finish.
 */
package com.tt.miniapp.page

import android.view.View
import kotlin.jvm.internal.Lambda

internal class BackClickLambda(
    private val outer: TitleBarConfigLambda
) : Lambda<Unit>(1), Function1<View, Unit> {

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(view: View) {
        if (com.bytedance.hotfix.PatchProxy.proxy(
                arrayOf<Any>(view),
                this,
                changeQuickRedirect,
                false,
                75289
            ).isSupported
        ) {
            return
        }

        // Looks up the service on each click through the outer config's page instead of holding a
        // reference to it.
        outer.page.getAppContext()
            .getService(MiniAppViewService::class.java)
            .goBackOrFinish()
    }
}
