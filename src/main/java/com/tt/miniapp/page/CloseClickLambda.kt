/*
 * Handles the title-bar close button. It logs an "mp_close_btn_click" event, records a
 * button-driven exit in static event params, then exits the page through its app context.
 */
package com.tt.miniapp.page

import android.view.View
import kotlin.jvm.internal.Lambda

internal class CloseClickLambda(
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
                    75291,
                ).isSupported
        ) {
            return
        }

        com.tt.miniapp.event.Event
            .builder("mp_close_btn_click", outer.page.appContext, null, null)
            .flush()

        // These static fields are set before exitInternal runs, so any exit reporting done during
        // that call sees the "btn" type and a cleared other flag.
        com.tt.miniapp.view.swipeback.EventParamsValue.PARAMS_EXIT_TYPE = "btn"
        com.tt.miniapp.view.swipeback.EventParamsValue.IS_OTHER_FLAG = false

        outer.page.exitInternal(outer.page.appContext)
    }
}
