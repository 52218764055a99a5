/*
 * Builds the older-style title menu dialog on top of MenuDialog. It offers a fixed set of item
 * keys and a secrecy tip view that forwards taps to the settings item. Menu height comes from a
 * dimension resource, and the corner radius depends on orientation. A white cancel bar at the
 * bottom closes the dialog.
 */
package com.tt.miniapp.titlemenu

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.res.ResUtils
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpCustomUiConfig
import com.tt.miniapp.AppDimens
import com.tt.miniapp.AppStrings
import com.tt.miniapp.secrecy.ui.SecrecyUIHelper
import com.tt.miniapphost.util.ResourceUtils

class BdpOldMenuDialog(context: BdpAppContext, themeId: Int) : MenuDialog(context, themeId) {
    /**
     * createSecrecyTipView relies on "settings" resolving through findMenuItem, so this list and
     * that lookup must agree.
     */
    override fun getMenuItemKeys() = mutableListOf("back_home", "restart_mini_app", "settings", "about")

    override fun createSecrecyTipView(context: Context): View? {
        // Yields null in three cases: no settings item is found, SecrecyUIHelper has no
        // shownEntity, or createOldSecrecyTipView returns null. Otherwise a tap on the tip runs
        // the settings item's own click.
        return findMenuItem("settings")?.let {
            if (appContext.getService(SecrecyUIHelper::class.java).shownEntity != null) {
                appContext.getService(SecrecyUIHelper::class.java).createOldSecrecyTipView(context)?.apply {
                    setOnClickListener(SettingsItemClickListener(it))
                }
            } else {
                null
            }
        }
    }

    override fun getMenuHeight(): Int {
        return ResUtils.getDimensionPixelSize(AppDimens.menu_height)
    }

    override fun getCornerRadius(): Float {
        // Starts with the landscape radius and swaps in the portrait one only for
        // ORIENTATION_PORTRAIT, so any other orientation (undefined included) keeps the landscape
        // value. Both values are converted from dp to pixels.
        var cornerRadius = ResourceUtils.dip2Px(context, BdpCustomUiConfig.getMorePanelLandCornerRadius())
        val resources = ResUtils.getResources()
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            cornerRadius = ResourceUtils.dip2Px(context, BdpCustomUiConfig.getMorePanelPortraitCornerRadius())
        }
        return cornerRadius
    }

    override fun createCancelView(context: Context): View {
        return TextView(context).apply {
            // Full width and 48dp tall, with a 20dp gap above it that separates it from the items.
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.dip2Px(context, 48f).toInt()
            ).also {
                it.topMargin = ResourceUtils.dip2Px(context, 20f).toInt()
            }
            setBackgroundColor(Color.WHITE)

            setTextColor(Color.BLACK)
            textSize = 16f
            text = context.getString(AppStrings.microapp_m_cancel)
            gravity = Gravity.CENTER

            // dismiss closes the whole menu dialog, not just this bar.
            setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Lets a view that is not part of the item list trigger exactly what tapping the given
     * TitleMenuItem would.
     */
    internal class SettingsItemClickListener(private val item: TitleMenuItem) : View.OnClickListener {

        override fun onClick(view: View?) {
            item.performClick()
        }
    }

}
