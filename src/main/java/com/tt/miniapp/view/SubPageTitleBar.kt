/*
 * Builds the two title bars used by the mini-app views: one for the launch loading screen and one
 * for a sub-page with a back button. Both create a BdpTitleBar from a config block, then set its
 * left view state, right view visibility and other properties on the returned bar.
 */
package com.tt.miniapp.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.bytedance.bdp.app.miniapp.bdpservice.BdpMiniAppService
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import com.bytedance.bdp.appbase.titlebar.BdpTitleBarHelper
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
import com.tt.miniapp.R

internal fun initLoadingTitleBar(context: BdpAppContext, view: LaunchLoadingView): BdpTitleBar {
    val titleBar = BdpTitleBar.create(view.context) {
        BdpTitleBar.TitleBarConfig(
            nativizeTitleBar = {
                var config = BdpCustomUiConfig.getCustomUiConfig()
                var customDrawableConfig = config?.bdpCustomDrawableConfig
                customDrawableConfig?.apply {
                    // This block runs only when a custom drawable config exists; otherwise the
                    // icons and backgrounds set below are not applied. `this@create` is the bar
                    // being built, and `it` is the lambda's argument, which receives the icons.
                    it.moreIconDrawable = appLoadingMoreMenuDrawable
                    it.closeIconDrawable = appLoadingCloseIconDrawable
                    // The capsule background is chosen in order. The business loading capsule
                    // drawable is used first if set, with no divider. Otherwise there is none when
                    // the custom UI config excludes the capsule background. Failing both, the
                    // light title bar background is used with a visible divider colored for the
                    // bar's background lightness.
                    var backBg: Drawable?
                    if (appLoadingCapsuleDrawable != null) {
                        // 业务设置了New App中加载 胶囊图的icon资源，就使用业务的
                        backBg = appLoadingCapsuleDrawable
                        this@create.dividerVisibility = false
                    } else {
                        if (config?.isExcludeCapsuleBackground == true) {
                            //业务不需要胶囊背景图片，分隔线也隐藏
                            backBg = null
                            this@create.dividerVisibility = false
                        } else {
                            val dividerColor = if (this@create.isLightBackground) {
                                //亮色
                                R.color.microapp_m_black_76
                            } else {
                                //暗色
                                R.color.microapp_m_white_76
                            }
                            it.dividerColor = ResUtils.getColor(dividerColor)
                            /*
                            业务没设置，但是业务说用底层的背景时，才使用这个
                             */
                            backBg = ResUtils.getDrawable(R.drawable.microapp_m_titlebar_bg_light)
                            this@create.dividerVisibility = true
                        }

                    }

                    it.rightViewBackground = backBg
                    it.feedbackBackground = ResUtils.getDrawable(R.drawable.microapp_m_titlebar_feedback_light)
                    // 右侧按钮换成黑色
                    it.setIconColorFilter(this@create.iconBlackColor)

                }
            }
        )
    }
    // The loading bar shows no left view, and its right menu visibility follows the mini-app
    // service's isTitleBarMoreMenuVisible flag.
    titleBar.leftViewState = BdpTitleBar.LeftViewState.NONE
    val rightMenuVisibility =
        (BdpManager.getInst().getService(BdpMiniAppService::class.java) as BdpMiniAppService).isTitleBarMoreMenuVisible
    titleBar.rightViewVisibility = rightMenuVisibility
    return titleBar
}

internal fun initSubPageTitleBar(
    context: Context, title: String,onBackClick: (View) -> Unit
): BdpTitleBar {
    val titleBar = BdpTitleBar.create(context) {
        BdpTitleBar.TitleBarConfig(
            onClickBack = onBackClick
        )
    }

    // Sizes the root view and status bar container before the title and back icon are applied.
    BdpTitleBarHelper.configTitleBarWithHeight(
        context,
        titleBar.rootView as View,
        titleBar.statusBarContainer
    )
    titleBar.setTitle(title, false)
    titleBar.drawableStyle.backIconDrawable =
        ResUtils.getDrawable(R.drawable.bdp_lefterbackicon_titlebar_light_rtl)
    titleBar.leftViewState = BdpTitleBar.LeftViewState.BACK
    titleBar.titleBarBackGroundColor = Color.WHITE
    titleBar.rightViewVisibility = false
    return titleBar
}
