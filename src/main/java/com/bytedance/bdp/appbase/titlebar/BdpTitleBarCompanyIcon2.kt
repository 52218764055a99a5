/*
 * Builds the round company icon for the title bar as a new RoundedImageView on each invocation. It
 * is laid out like the back button: square, with an 8 dp start margin, centred vertically. It also
 * gets oval, inner-stroke and border settings from resources. The PatchProxy check runs first and
 * can return its own RoundedImageView instead.
 */
package com.bytedance.bdp.appbase.titlebar

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.bdp.appbase.ui.image.RoundedImageView
import com.bytedance.bdp.appbase.util.ResUtils
import com.bytedance.bdp.bdpbase.util.DensityUtil
import com.bytedance.bdp.res.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

internal class BdpTitleBarCompanyIcon2(private val context: Context) : Function0<RoundedImageView> {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(): RoundedImageView {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 14034)
        if (patchProxyResult.isSupported) return patchProxyResult.result as RoundedImageView

        return RoundedImageView(context).apply {
            id = R.id.bdp_title_bar_company_btn
            // The size is read through ResUtils rather than context.resources, unlike the back
            // button. Both dimensions are truncated with toInt().
            layoutParams = FrameLayout.LayoutParams(ResUtils.getDimension(R.dimen
                    .titlebar_company_button_size)
                    .toInt(), ResUtils.getDimension(R.dimen.titlebar_company_button_size)
                    .toInt()).apply {
                marginStart = DensityUtil.dip2px(context, 8f)
                gravity = Gravity.CENTER_VERTICAL
            }
            this.scaleType = ImageView.ScaleType.CENTER_INSIDE
            contentDescription = context.resources.getString(R.string.a11y_company_icon)
            setIsOval(true)
            setIsInnerStrokes(true)
            // The border width and colour both come from resources, so changing the look of the
            // ring needs no code change here.
            setBorderWidth(ResUtils.getDimension(R.dimen.titlebar_company_button_border_size))
            setBorderColor(ResUtils.getColor(R.color.company_icon_border))
        }
    }
}
