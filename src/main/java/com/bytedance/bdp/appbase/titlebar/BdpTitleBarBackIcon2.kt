/*
 * Builds the title bar's back button as an ImageView each time it is invoked as a zero-argument
 * function. Before building, the PatchProxy check runs, and if it reports a supported result, that
 * result is cast to ImageView and returned instead.
 */
package com.bytedance.bdp.appbase.titlebar

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.bdp.res.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class BdpTitleBarBackIcon2(private val context: Context) : Function0<ImageView> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(): ImageView {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14033)
        if (patchProxyResult.isSupported) return patchProxyResult.result as ImageView

        return ImageView(context).apply {
            id = R.id.bdp_title_bar_back_btn
            // Width and height both come from the same button-size dimension, truncated by
            // toInt(), so the button is square. Because these are FrameLayout params, the margin
            // and gravity below apply inside a FrameLayout parent.
            layoutParams = FrameLayout.LayoutParams(context.resources.getDimension(R.dimen
                    .titlebar_button_size)
                    .toInt(), context.resources.getDimension(R.dimen.titlebar_button_size)
                    .toInt()).apply {
                // 8 dp converted to pixels for this context's density, so the icon sits at the
                // start edge, centred vertically.
                marginStart = DensityUtil.dip2px(context, 8f)
                gravity = Gravity.CENTER_VERTICAL
            }
            this.scaleType = ImageView.ScaleType.CENTER_INSIDE
            contentDescription = ResUtils.getString(R.string.a11y_title_bar_back)
        }
    }
}
