/*
 * Builds the BdpTitleBar configuration for a page. Given a title bar, it creates one handler per
 * title-bar action and returns them bundled in a TitleBarConfig. Each handler holds this object so
 * it can reach the page.
 */
package com.tt.miniapp.page

import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import kotlin.jvm.internal.Lambda

internal class TitleBarConfigLambda(
    val page: AppbrandSinglePage
) : Lambda<BdpTitleBar.TitleBarConfig>(1), Function1<BdpTitleBar, BdpTitleBar.TitleBarConfig> {
    companion object {
        @JvmField var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(titleBar: BdpTitleBar): BdpTitleBar.TitleBarConfig {
        val result = com.bytedance.hotfix.PatchProxy.proxy(
            arrayOf<Any>(titleBar),
            this,
            changeQuickRedirect,
            false,
            75297,
        )
        // When the proxy reports support, its result replaces the built config and is cast to
        // TitleBarConfig.
        if (result.isSupported) {
            return result.result as BdpTitleBar.TitleBarConfig
        }

        // The style handler also gets the title bar itself, so it can read the brightness and
        // context. It is passed wrapped in a NativizeReference.
        val styleLambda = DrawableStyleLambda(this, titleBar)
        return BdpTitleBar.TitleBarConfig(
            BackClickLambda(this),
            MoreMenuClickLambda(this),
            CloseClickLambda(this),
            FeedbackClickLambda(this),
            CompanyClickLambda(this),
            LightStatusBarLambda(this),
            CustomClickLambda(this),
            TransparentModeLambda(this),
            NativizeReference(styleLambda),
        )
    }
}
