/*
 * Gives a view a rounded-rectangle outline, using the corner radius passed in at construction.
 */
package com.bytedance.bdp.appbase.titlebar

import android.graphics.Outline
import android.graphics.Rect
import android.view.View
import android.view.ViewOutlineProvider
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class BdpTitleBarRound1(private val radius: Float) : ViewOutlineProvider() {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun getOutline(view: View, outline: Outline) {
        val patchProxyResult = PatchProxy.proxy(arrayOf(view, outline), this, changeQuickRedirect, false, 14035)
        if (patchProxyResult.isSupported) return

        // The rect reaches radius + 1 pixels past the view's bottom, so the lower corners fall
        // outside the view. Only the top corners show rounded if the view clips to its outline.
        // For example, height 100 and radius 8f give a bottom of (100 + 9f).toInt() = 109.
        outline.setRoundRect(Rect(0, 0, view.width, (
                view.height + (radius + 1)).toInt()), radius)
    }

}
