/*
 * Builds the title bar menu and shows it as a Dialog on the app's current activity, anchored at
 * the bottom of the screen at full width. The item list is built once, on first use. It starts as
 * the four built-in items; when BdpMenuService exists, its createMenuItems result replaces them,
 * with nulls dropped. The panel stacks the subclass's top view, the getOneLine view, a row of
 * items, an optional secrecy tip and the bottom view, in that order. Items get onMenuShow right
 * after the dialog appears and onMenuDismiss each time it is dismissed.
 */
package com.tt.miniapp.titlemenu

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.tt.miniapp.titlemenu.item.FavoriteMiniAppMenuItem
import com.tt.miniapp.titlemenu.item.FeedbackAndHelperMenuItem
import com.tt.miniapp.titlemenu.item.ShareMenuItem
import com.tt.miniapp.titlemenu.item.ShortcutMenuItem

/**
 * The title bar's "more" menu: a panel at the bottom of the current activity with a top view, the
 * visible menu items in a row and a bottom view, each supplied by the subclass. The items are the
 * built-in ones as the host's BdpMenuService edits them.
 */
abstract class MenuDialog(
    @JvmField val mAppContext: BdpAppContext,
    private val menuStyle: Int,
    @JvmField val useNewMenuDialog: Boolean
) {
    companion object {
        private const val TAG = "MenuDialog"
    }

    /**
     * This is the application context; the dialog itself is built on the current activity, which
     * show fetches on each call.
     */
    val context: Context = mAppContext.applicationContext
    private var mDialog: Dialog? = null
    /**
     * Built lazily on the first getMenuItemById or show and then kept, so later show calls reuse
     * the same item objects. A missing service or a null result leaves the defaults.
     */
    private val mMenuItems: List<BdpMenuItem<*>> by lazy {
        val defaults: MutableList<BdpMenuItem<*>> = mutableListOf(ShareMenuItem(mAppContext),
            FavoriteMiniAppMenuItem(mAppContext), ShortcutMenuItem(mAppContext), FeedbackAndHelperMenuItem(mAppContext))
        BdpManager.getInst().getService(BdpMenuService::class.java)?.createMenuItems(mAppContext, defaults)
            ?.filterNotNull() ?: defaults
    }

    /** Ids of items shown even when they say they are not visible. */
    abstract fun getEssentialMenuItemIdList(): MutableList<String>

    /**
     * Radius in pixels, applied to the two top corners only.
     */
    abstract fun getBackgroundCorner(): Float

    abstract fun getBackgroundColor(): Int

    abstract fun getOneLine(context: Context?): View

    abstract fun getSecrecyTipView(context: Context?): View?

    abstract fun getBottomView(context: Context): View

    abstract fun getTopView(context: Context): View

    /**
     * When several items share an id, the first in list order is returned.
     */
    fun getMenuItemById(id: String): BdpMenuItem<*>? = mMenuItems.firstOrNull { it.id == id }

    /**
     * False before the first show and after dismiss.
     */
    fun isShowing(): Boolean = mDialog?.isShowing == true

    fun show() {
        val activity = mAppContext.currentActivity
        // With no usable activity nothing is shown and no item hears onMenuShow.
        if (activity == null || activity.isFinishing) {
            BdpLogger.e(TAG, "no activity to show the menu on")
            return
        }
        // The service is told before the dialog is built.
        BdpManager.getInst().getService(BdpMenuService::class.java)?.menuDialogOnShow(mAppContext)
        // Each call builds a new Dialog and view tree, so the subclass views and item visibility
        // are read again every time.
        val dialog = Dialog(activity, menuStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(createContentView(activity))
        dialog.window?.let {
            // A transparent window background lets the rounded GradientDrawable show at the
            // corners.
            it.setBackgroundDrawable(ColorDrawable(0))
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Runs on any dismissal of this dialog, including a cancel, not only through dismiss().
        dialog.setOnDismissListener { mMenuItems.forEach { item -> item.onMenuDismiss() } }
        mDialog = dialog
        dialog.show()
        mMenuItems.forEach { it.onMenuShow() }
    }

    fun dismiss() {
        // The reference is cleared so isShowing reports false and the next show starts fresh.
        mDialog?.dismiss()
        mDialog = null
    }

    private fun createContentView(context: Context): View {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val corner = getBackgroundCorner()
        content.background = GradientDrawable().apply {
            setColor(getBackgroundColor())
            // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the top two corners are rounded.
            cornerRadii = floatArrayOf(corner, corner, corner, corner, 0f, 0f, 0f, 0f)
        }
        content.addView(getTopView(context))
        content.addView(getOneLine(context))
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val essential = getEssentialMenuItemIdList()
        for (item in mMenuItems) {
            // An item is shown when it reports itself visible or when its id is in the essential
            // list, e.g. a hidden item whose id is listed still appears.
            if (item.isItemVisible || essential.contains(item.id)) {
                row.addView(createItemView(context, item))
            }
        }
        content.addView(row)
        // A subclass that returns null gets no tip view.
        getSecrecyTipView(context)?.let { content.addView(it) }
        content.addView(getBottomView(context))
        return content
    }

    private fun createItemView(context: Context, item: BdpMenuItem<*>): View {
        // Each item cell has a fixed width of 72dp with no weight, so the row's width grows with
        // the number of items.
        val size = UIUtils.dip2Px(context, 72f).toInt()
        val itemView = LinearLayout(context)
        itemView.orientation = LinearLayout.VERTICAL
        itemView.gravity = Gravity.CENTER_HORIZONTAL
        itemView.layoutParams = LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT)
        val icon = ImageView(context)
        icon.setImageDrawable(item.icon)
        // Icons are drawn as 48dp squares.
        val iconSize = UIUtils.dip2Px(context, 48f).toInt()
        itemView.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
        val label = TextView(context)
        label.text = item.label
        label.textSize = 11f
        label.gravity = Gravity.CENTER
        itemView.addView(label)
        // A click is passed to the item; the dialog does not close itself here, so each item
        // decides whether to call dismissMenuDialog.
        itemView.setOnClickListener { item.onItemClick() }
        return itemView
    }
}
