/*
 * Restyles the title-bar capsule when the background brightness changes. It compares the title
 * bar's light flag with the last value stored on the page, then picks icons, colours and
 * backgrounds from the light or dark variants of the custom UI config, falling back to bundled
 * resources. Results are written into the DrawableStyle it receives, and the title bar's divider
 * is shown or hidden. The page field isLightBackgroundPre is state shared across calls, so a
 * repeat call with unchanged brightness does nothing.
 */
package com.tt.miniapp.page

import android.graphics.drawable.Drawable
import com.bytedance.bdp.appbase.titlebar.BdpTitleBar
import kotlin.jvm.internal.Lambda

internal class DrawableStyleLambda(
    private val outer: TitleBarConfigLambda,
    private val titleBar: BdpTitleBar,
) : Lambda<Unit>(1), Function1<BdpTitleBar.DrawableStyle, Unit> {

    companion object {
        @JvmField var changeQuickRedirect: com.bytedance.hotfix.base.ChangeQuickRedirect? = null
    }

    override fun invoke(rawStyle: BdpTitleBar.DrawableStyle) {
        if (com.bytedance.hotfix.PatchProxy.proxy(
                arrayOf<Any>(rawStyle),
                this,
                changeQuickRedirect,
                false,
                75287,
            ).isSupported
        ) {
            return
        }

        // Returns early when brightness hasn't changed since the last styling. For example, of two
        // calls in a row with isLightBackground true, the second returns here.
        if (outer.page.isLightBackgroundPre == titleBar.isLightBackground) {
            return
        }

        // The new value is stored before the config check below. If the custom config is missing,
        // styling is skipped and is not retried until the brightness changes again.
        outer.page.isLightBackgroundPre = titleBar.isLightBackground

        val colorConfig =
            com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
                .getCustomUiConfig()
                ?.bdpCustomColorConfig
        val drawableConfig =
            com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
                .getCustomUiConfig()
                ?.bdpCustomDrawableConfig

        // Both configs are required; if either is absent, the DrawableStyle is left untouched.
        if (colorConfig == null || drawableConfig == null) {
            return
        }

        val isLight = titleBar.isLightBackground

        // The back icon has no custom override and comes from the bundled light or dark resource.
        val backDrawable =
            titleBar.context.getDrawable(
                if (isLight) {
                    com.tt.miniapp.R.drawable.microapp_m_titlebar_backicon_light
                } else {
                    com.tt.miniapp.R.drawable.microapp_m_titlebar_backicon_dark
                },
            )

        // Light backgrounds get the black icon colour; dark ones get the plain capsule icon
        // colour.
        rawStyle.iconColorFilter =
            if (isLight) {
                colorConfig.capsuleIconBlackColor
            } else {
                colorConfig.capsuleIconColor
            }

        // The divider is shown only when the default capsule background is used.
        var dividerVisible = true
        var capsuleBackground: Drawable? =
            if (isLight) {
                drawableConfig.appCapsuleBlackDrawable
            } else {
                drawableConfig.appCapsuleDrawable
            }
        // The capsule uses the custom drawable first. Failing that, it uses the bundled light or
        // dark background, unless the config excludes capsule backgrounds, in which case it stays
        // null.
        if (capsuleBackground == null) {
            if (
                !com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
                    .getCustomUiConfig()!!
                    .isExcludeCapsuleBackground
            ) {
                capsuleBackground =
                    if (isLight) {
                        titleBar.context.getDrawable(
                            com.tt.miniapp.R.drawable.microapp_m_titlebar_bg_light,
                        )
                    } else {
                        titleBar.context.getDrawable(
                            com.tt.miniapp.R.drawable.microapp_m_titlebar_bg_dark,
                        )
                    }
            } else {
                dividerVisible = false
            }
        } else {
            dividerVisible = false
        }
        titleBar.isDividerVisibility = dividerVisible
        rawStyle.rightViewBackground = capsuleBackground

        // Follows the same fallback as the capsule: custom feedback drawable, then the bundled
        // light or dark one unless capsule backgrounds are excluded, else null. The divider is not
        // changed here.
        rawStyle.feedbackBackground =
            (
                if (isLight) {
                    drawableConfig.appFeedbackBlackDrawable
                } else {
                    drawableConfig.appFeedbackDrawable
                }
                ) ?: if (
                !com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
                    .getCustomUiConfig()!!
                    .isExcludeCapsuleBackground
            ) {
                if (isLight) {
                    titleBar.context.getDrawable(
                        com.tt.miniapp.R.drawable.microapp_m_titlebar_feedback_light,
                    )
                } else {
                    titleBar.context.getDrawable(
                        com.tt.miniapp.R.drawable.microapp_m_titlebar_feedback_dark,
                    )
                }
            } else {
                null
            }

        rawStyle.backBackground = backDrawable

        // The more and close icons fall back to shared bundled icons that do not vary with
        // brightness.
        rawStyle.moreIconDrawable =
            if (isLight) {
                drawableConfig.appMoreMenuBlackDrawable
            } else {
                drawableConfig.appMoreMenuDrawable
            }
                ?: com.bytedance.bdp.appbase.util.ResUtils.getDrawable(
                    titleBar.context,
                    com.bytedance.bdp.res.R.drawable.titlebar_more_icon,
                )

        rawStyle.closeIconDrawable =
            if (isLight) {
                drawableConfig.appCloseIconBlackDrawable
            } else {
                drawableConfig.appCloseIconDrawable
            }
                ?: com.bytedance.bdp.appbase.util.ResUtils.getDrawable(
                    titleBar.context,
                    com.bytedance.bdp.res.R.drawable.titlebar_close_icon,
                )

        // The feedback icon has no custom or light/dark variant and is set from a single bundled
        // resource.
        rawStyle.feedbackIconDrawable =
            com.bytedance.bdp.appbase.util.ResUtils.getDrawable(
                titleBar.context,
                com.bytedance.bdp.res.R.drawable.titlebar_feedback_icon,
            )

        // The divider colour follows brightness: black on light backgrounds, white on dark.
        rawStyle.dividerColor =
            com.bytedance.bdp.appbase.util.ResUtils.getColor(
                if (isLight) {
                    com.tt.miniapp.R.color.microapp_m_black_76
                } else {
                    com.tt.miniapp.R.color.microapp_m_white_76
                },
            )
    }
}
