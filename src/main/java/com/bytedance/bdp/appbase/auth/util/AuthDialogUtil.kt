/*
 * Builds the sizing limits and the bottom-anchored Dialog used for permission prompts. Both style
 * methods read the orientation and screen height and return a DialogStyle. In landscape the width
 * is capped at a resource value in dip converted to pixels; otherwise it is MATCH_PARENT.
 * generatePermissionDialog wraps a given content view in a themed Dialog whose window spans the
 * full width and sits at the bottom. Each method first asks PatchProxy and returns its result
 * instead when the call is supported.
 */
package com.bytedance.bdp.appbase.auth.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.bytedance.bdp.appbase.auth.R
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.bdpbase.util.DevicesUtil
import com.bytedance.bdp.bdpbase.util.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

object AuthDialogUtil {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmStatic
    fun getAdjustMultiPermissionDialogStyle(context: Context): DialogStyle {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context), null, changeQuickRedirect, true, 10665)
        if (result.isSupported) {
            return result.result as DialogStyle
        }
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val dialogMaxWidth = if (isPortrait) {
            UIUtils.dip2Px(
                context,
                context.resources.getInteger(R.integer.bdp_auth_permission_dialog_base_max_width).toFloat()
            ).toInt()
        } else {
            // MATCH_PARENT is the constant -1, so maxWidth here is a negative marker rather than a
            // pixel size.
            WindowManager.LayoutParams.MATCH_PARENT
        }
        val screenHeight = DevicesUtil.getScreenHight(context)
        // Height is 75% of the screen in every orientation, truncated, so a 2000 px screen gives
        // 1500.
        val dialogMaxHeight = (screenHeight * 0.75f).toInt()

        return DialogStyle(dialogMaxWidth, dialogMaxHeight)
    }


    @JvmStatic
    fun getAdjustSubscribeMsgPermissionDialogStyle(context: Context): DialogStyle {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(context), null, changeQuickRedirect, true, 10664)
        if (result.isSupported) {
            return result.result as DialogStyle
        }
        val isPortrait = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val dialogMaxWidth = if (isPortrait) {
            UIUtils.dip2Px(
                context,
                context.resources.getInteger(R.integer.bdp_auth_permission_dialog_base_max_width).toFloat()
            ).toInt()
        } else {
            WindowManager.LayoutParams.MATCH_PARENT
        }
        val screenHeight = DevicesUtil.getScreenHight(context)
        // Unlike the multi-permission style, landscape gets the full screen height, and other
        // orientations get 75%: 2340 becomes 1755.
        val dialogMaxHeight = if (isPortrait) {
            screenHeight
        } else {
            (screenHeight * 0.75f).toInt()
        }

        return DialogStyle(dialogMaxWidth, dialogMaxHeight)
    }

    @JvmStatic
    fun generatePermissionDialog(
        context: BdpAppContext,
        activity: Activity,
        contentView: View,
        canceledOnTouchOutside: Boolean = false
    ): Dialog {
        // The Boolean is packed as a byte, 1 for true and 0 for false, in the proxy's argument
        // array.
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(context, activity, contentView, (if (canceledOnTouchOutside) 1 else 0).toByte()),
            null, changeQuickRedirect, true, 10666
        )
        if (result.isSupported) {
            return result.result as Dialog
        }
        val alertDialog = Dialog(activity, R.style.bdp_auth_dialog_theme)
        alertDialog.setContentView(contentView)

        // Runs before setCanceledOnTouchOutside, which turns cancelable on again when given true,
        // so only such a dialog is cancelled by an outside touch or the back key.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

        alertDialog.window?.run {
            // The window takes the full width, its height wraps the content, it is pinned to the
            // bottom edge and it uses the auth animation style.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(com.bytedance.bdp.appbase.auth.R.style.bdp_auth_dialog_anim)

            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        return alertDialog
    }



    /**
     * Holds a maximum width and height in pixels, except that maxWidth may be MATCH_PARENT.
     */
    class DialogStyle(
        val maxWidth: Int,
        val maxHeight: Int
    )
}
