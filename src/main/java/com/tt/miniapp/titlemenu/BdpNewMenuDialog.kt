/*
 * Builds the header, divider, secrecy tip and bottom button views and the background style that
 * MenuDialog asks for, and also acts as the IAboutView that receives publisher info. getTopView
 * creates the header and stores its publisher TextView in `company`. It then asks AboutService to
 * fetch the info, which arrives through showTargetView and is written into that TextView on the
 * main thread. getBottomView either builds a fixed cancel button or styles a button from the
 * config that BdpMenuService supplies. Taps on the header and on the secrecy tip are passed on to
 * the "about" and "settings" menu items. Each override first gives the hotfix proxy a chance to
 * supply its result.
 */
package com.tt.miniapp.titlemenu

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.ui.image.RoundedImageView
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpLoadImageOptions
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.tt.miniapp.R
import com.tt.miniapp.about.AboutInfo
import com.tt.miniapp.about.AboutService
import com.tt.miniapp.about.IAboutView
import com.tt.miniapp.secrecy.ui.SecrecyUIHelper

class BdpNewMenuDialog(appContext: BdpAppContext, menuStyle: Int, useNewMenuDialog: Boolean) : MenuDialog(appContext, menuStyle, useNewMenuDialog), IAboutView {
    override fun getEssentialMenuItemIdList(): MutableList<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 77242)
        if (result.isSupported) return result.result as MutableList<String>

        // A fresh empty list is returned on each call, so this dialog names no menu item ids as
        // essential.
        return mutableListOf()
    }

    override fun getBackgroundCorner(): Float {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 77238)
        if (result.isSupported) return result.result as Float

        // 12dp converted to pixels, for example 36px on a screen with density 3.
        return UIUtils.dip2Px(context, 12f)
    }

    override fun getBackgroundColor(): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 77235)
        if (result.isSupported) return result.result as Int

        return Color.parseColor("#EFEFEF")
    }

    /**
     * Set only inside getTopView. showTargetView dereferences it with !!, so getTopView must run
     * before any about info is delivered.
     */
    private var company: TextView? = null
    override fun showTargetView(aboutInfo: AboutInfo?) {
        if (PatchProxy.proxy(arrayOf<Any?>(aboutInfo), this, changeQuickRedirect, false, 77240).isSupported) return

        // The update is posted to the main thread so the TextView is only touched there, whatever
        // thread delivers the info.
        BdpPool.runOnMain {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 77234).isSupported) return@runOnMain

            // No info clears the publisher line.
            if (aboutInfo == null) {
                company!!.text = ""
                return@runOnMain
            }
            // A company with a non-empty corp_name shows that name. A person with a non-empty
            // id_name shows the generic "personal" string rather than the name itself. Any other
            // combination leaves the current text unchanged.
            if (aboutInfo.is_corp && !TextUtils.isEmpty(aboutInfo.corp_name)) {
                company!!.text = aboutInfo.corp_name
            } else if (!aboutInfo.is_corp && !TextUtils.isEmpty(aboutInfo.id_name)) company!!.text = context.getResources().getString(R.string.bdpapp_m_personal)
        }
    }

    override fun getOneLine(context: Context?): View {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 77237)
        if (result.isSupported) return result.result as View

        val oneLine = View(context)
        // The height is 1 raw pixel, not 1dp, so the line stays one pixel thick at any density.
        // Black at 0.1 alpha reads as a faint grey rule.
        oneLine.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        oneLine.setBackgroundColor(Color.BLACK)
        oneLine.alpha = 0.1f
        return oneLine
    }

    override fun getSecrecyTipView(context: Context?): View? {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 77239)
        if (result.isSupported) return result.result as View?
        var tipView: View? = null

        // A tip is returned only when a "settings" menu item exists and SecrecyUIHelper has an
        // entity to show. Otherwise the result is null. In the non-null case, context must not be
        // null because of the !!.
        val settingsItem = getMenuItemById("settings")
        return if (settingsItem != null && mAppContext.getService(SecrecyUIHelper::class.java).shownEntity != null) {
            tipView = mAppContext.getService(SecrecyUIHelper::class.java).createNewSecrecyTipView(context!!, useNewMenuDialog)
            // Tapping the tip behaves like tapping the settings item.
            tipView?.setOnClickListener { settingsItem.onItemClick() }
            tipView
        } else {
            tipView
        }
    }

    override fun getBottomView(context: Context): View {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 77241)
        if (result.isSupported) return result.result as View

        val bottomTV = TextView(context)
        // Old style: a 48dp white "cancel" bar with a 20dp top margin that dismisses the dialog.
        // It ignores the service config entirely.
        if (!useNewMenuDialog) {
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2Px(context, 48f).toInt())
            lp.topMargin = UIUtils.dip2Px(context, 20f).toInt()
            bottomTV.layoutParams = lp
            bottomTV.setBackgroundColor(Color.WHITE)
            bottomTV.setTextColor(Color.BLACK)
            bottomTV.textSize = 16f
            bottomTV.text = context.getString(R.string.microapp_m_more_menu_cancel)
            bottomTV.gravity = Gravity.CENTER
            bottomTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (PatchProxy.proxy(arrayOf<Any>(v), this, changeQuickRedirect, false, 77230).isSupported) return
                    dismiss()
                }
            })
        } else {
            // New style: the text, colors, listener and visibility all come from the config
            // returned by BdpMenuService for this app context. This branch does not call dismiss
            // itself, so closing the dialog depends on the supplied listener.
            val bdpMenuDialogBottomButtonConfig = BdpManager.getInst().getService(BdpMenuService::class.java).getMenuDialogBottomButtonConfig(mAppContext)
            val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2Px(context, 44f).toInt())
            lp.leftMargin = UIUtils.dip2Px(context, 16f).toInt()
            lp.rightMargin = UIUtils.dip2Px(context, 16f).toInt()
            lp.topMargin = UIUtils.dip2Px(context, 26f).toInt()
            lp.bottomMargin = UIUtils.dip2Px(context, 12f).toInt()
            bottomTV.layoutParams = lp
            // Color.parseColor throws IllegalArgumentException if the config's color string is not
            // a recognised format.
            bottomTV.setTextColor(Color.parseColor(bdpMenuDialogBottomButtonConfig.textColor))
            bottomTV.textSize = 15f
            bottomTV.text = bdpMenuDialogBottomButtonConfig.text
            bottomTV.gravity = Gravity.CENTER
            bottomTV.setOnClickListener(bdpMenuDialogBottomButtonConfig.onClickListener)
            // GONE removes the button and its 26dp top and 12dp bottom margins from the layout.
            // This is the result with the Builder's default of isVisible = false.
            bottomTV.visibility = if (bdpMenuDialogBottomButtonConfig.isVisible) View.VISIBLE else View.GONE
            val background = GradientDrawable()
            val corner = UIUtils.dip2Px(context, 2f)
            // GradientDrawable expects eight values, an x and y radius for each of the four
            // corners, so all corners get the same 2dp rounding.
            background.cornerRadii = floatArrayOf(corner, corner, corner, corner, corner, corner, corner, corner)
            background.setColor(Color.parseColor(bdpMenuDialogBottomButtonConfig.backgroundColor))
            bottomTV.setBackground(background)
        }
        return bottomTV
    }

    override fun getTopView(context: Context): View {
        val result = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 77236)
        if (result.isSupported) return result.result as View

        val aboutLl = LinearLayout(context)
        // A 72dp-tall row with 14dp of left padding. It holds a 40dp oval icon followed by a text
        // column.
        aboutLl.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2Px(context, 72f).toInt())
        aboutLl.orientation = LinearLayout.HORIZONTAL
        aboutLl.gravity = Gravity.CENTER_VERTICAL
        aboutLl.setPadding(UIUtils.dip2Px(context, 14f).toInt(), 0, 0, 0)
        val iconImageView = RoundedImageView(context)
        iconImageView.layoutParams = LinearLayout.LayoutParams(UIUtils.dip2Px(context, 40f).toInt(), UIUtils.dip2Px(context, 40f).toInt())
        iconImageView.setIsOval(true)
        // Tapping the icon opens the "about" item if the menu has one. Otherwise the tap does
        // nothing.
        iconImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (PatchProxy.proxy(arrayOf<Any>(v), this, changeQuickRedirect, false, 77232).isSupported) return
                val aboutItem = getMenuItemById("about")
                aboutItem?.onItemClick()
            }
        })
        // The icon URL comes from the app info and is loaded into the view by the host image
        // service.
        BdpManager.getInst().getService(BdpImageService::class.java)
                .loadImage(context,
                        BdpLoadImageOptions(mAppContext.appInfo.icon).into(iconImageView))
        aboutLl.addView(iconImageView)
        val textLl = LinearLayout(context)
        textLl.orientation = LinearLayout.VERTICAL
        textLl.gravity = Gravity.LEFT
        val appNameLL = LinearLayout(context)
        appNameLL.gravity = Gravity.CENTER_VERTICAL
        appNameLL.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        appNameLL.orientation = LinearLayout.HORIZONTAL
        val appNameTV = TextView(context)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = UIUtils.dip2Px(context, 8f).toInt()
        appNameTV.layoutParams = lp
        appNameTV.textSize = 17f
        appNameTV.setTextColor(Color.BLACK)
        appNameTV.text = mAppContext.appInfo.appName
        appNameLL.addView(appNameTV)
        val smallArrowImageView = ImageView(context)
        smallArrowImageView.layoutParams = LinearLayout.LayoutParams(UIUtils.dip2Px(context, 21.5f).toInt(), UIUtils.dip2Px(context, 14f).toInt())
        smallArrowImageView.scaleType = ImageView.ScaleType.CENTER
        smallArrowImageView.setImageDrawable(context.getDrawable(R.drawable.microapp_m_right_black_arrow))
        smallArrowImageView.contentDescription = ResUtils.getString(R.string.bdpapp_m_moremenue_about_description)
        appNameLL.addView(smallArrowImageView)
        textLl.addView(appNameLL)
        // The TextView is created and stored before getAndShowAboutInfo is called, so
        // showTargetView finds a non-null `company` when the info arrives.
        company = TextView(context)
        val lp2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp2.leftMargin = UIUtils.dip2Px(context, 8f).toInt()
        company!!.layoutParams = lp2
        company!!.textSize = 12f
        company!!.setTextColor(Color.BLACK)
        company!!.alpha = 0.6f
        // Passes this dialog as the IAboutView, so the result comes back through showTargetView.
        // The cast throws ClassCastException if the app context is not a LifecycleOwner.
        mAppContext.getService(AboutService::class.java)
                .getAndShowAboutInfo(context, mAppContext.appInfo.appId, this, mAppContext as LifecycleOwner, false)
        textLl.addView(company)
        aboutLl.addView(textLl)
        // The name and publisher column forwards taps to the "about" item, the same as the icon
        // does.
        textLl.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (PatchProxy.proxy(arrayOf<Any>(v), this, changeQuickRedirect, false, 77233).isSupported) return
                val aboutItem = getMenuItemById("about")
                if (aboutItem != null) {
                    aboutItem.onItemClick()
                }
            }
        })
        aboutLl.requestLayout()
        return aboutLl
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
