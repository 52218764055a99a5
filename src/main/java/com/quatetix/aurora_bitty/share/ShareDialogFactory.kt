/*
 * Implements o with one real product: getSharePanel builds a SolrolorSharePanel. Every other
 * dialog and view getter returns null, getShareIconResource returns 0, getShareIconText returns
 * null, and both toast methods return true without using their arguments.
 */
package com.quatetix.aurora_bitty.share

import android.app.Activity
import android.content.Context
import com.bytedance.ug.sdk.share.api.b.o
import com.bytedance.ug.sdk.share.api.panel.g_2
import com.bytedance.ug.sdk.share.api.panel.h_2
import com.bytedance.ug.sdk.share.api.panel.i_2
import com.bytedance.ug.sdk.share.api.entity.n_2
import com.bytedance.ug.sdk.share.impl.ui.panel.c_2

class ShareDialogFactory : o {
    /**
     * Each call creates a new panel with the default theme; a(content, rows, callback) must be
     * called on it before it is shown, because onCreate reads the cancel text, and its buttons
     * read the rows and callback.
     */
    override fun getSharePanel(activity: Activity): c_2 {
        return SolrolorSharePanel(activity)
    }

    override fun getDownloadProgressDialog(activity: Activity?): com.bytedance.ug.sdk.share.api.d.b_2? {
        return null
    }

    override fun getRecognizeTokenDialog(activity: Activity?, tokenInfo: n_2?): com.bytedance.ug.sdk.share.api.d.d_2? {
        return null
    }

    override fun getShareIconResource(channel: com.bytedance.ug.sdk.share.api.c.d_2?): Int {
        return 0
    }

    override fun getShareIconText(channel: com.bytedance.ug.sdk.share.api.c.d_2?): String? {
        return null
    }

    override fun getShareProgressView(activity: Activity?): com.bytedance.ug.sdk.share.api.d.e_2? {
        return null
    }

    override fun getShareTokenDialog(activity: Activity?): com.bytedance.ug.sdk.share.api.d.f_2? {
        return null
    }

    override fun getSystemOptShareTokenDialog(activity: Activity?): g_2? {
        return null
    }

    override fun getVideoGuideDialog(activity: Activity?): h_2? {
        return null
    }

    override fun getVideoShareDialog(activity: Activity?): i_2? {
        return null
    }

    /**
     * Context, text and duration go unused, so no toast is shown here.
     */
    override fun showToast(context: Context?, textResId: Int, duration: Int): Boolean {
        return true
    }

    override fun showToastWithIcon(context: Context?, iconResId: Int, textResId: Int, duration: Int): Boolean {
        return true
    }
}
