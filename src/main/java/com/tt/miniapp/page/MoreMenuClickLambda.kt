/*
 * Handles the title-bar "more" button. It shows the menu dialog from the app context's
 * MenuService, then logs an "mp_more_btn_click" event; the hotfix proxy check can skip both.
 */
package com.tt.miniapp.page

import android.view.View
import kotlin.jvm.internal.Lambda

internal class MoreMenuClickLambda(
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
                75290,
            ).isSupported
        ) {
            return
        }

        outer.page.appContext
            .getService(com.tt.miniapp.titlemenu.MenuService::class.java)
            .menuDialog
            .show()

        // The event is flushed after show() returns, so it is logged only if showing the dialog
        // did not throw.
        com.tt.miniapp.event.Event
            .builder("mp_more_btn_click", outer.page.appContext, null, null)
            .flush()
    }
}
