/*
 * Passes the title bar's light-status-bar flag to the LaunchScheduler service of the page's app
 * context, unless the hotfix proxy check reports the call as supported.
 */
package com.tt.miniapp.page

import kotlin.jvm.internal.Lambda

internal class LightStatusBarLambda(
    private val outer: TitleBarConfigLambda
) : Lambda<Unit>(1), Function1<Boolean, Unit> {

    companion object {
        @JvmField
        var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(isLight: Boolean) {
        if (com.bytedance.hotfix.PatchProxy.proxy(
                arrayOf<Any>(if (isLight) 1.toByte() else 0.toByte()),
                this,
                changeQuickRedirect,
                false,
                75294,
            ).isSupported
        ) {
            return
        }

        outer.page.appContext
            .getService(com.bytedance.bdp.app.miniapp.business.launch.contextservice.LaunchScheduler::class.java)
            .setLightStatusBar(isLight)
    }
}
