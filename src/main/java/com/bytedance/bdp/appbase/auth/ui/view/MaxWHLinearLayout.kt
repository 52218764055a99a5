/*
 * Caps the size a parent offers this LinearLayout at a set maximum width and height.
 * setMaxWidthAndHeight stores the limits and requests layout. Each later onMeasure shrinks an
 * oversized spec to the limit, keeps the parent's mode and measures as a normal LinearLayout. A
 * limit of zero, the default, leaves that side uncapped.
 */
package com.bytedance.bdp.appbase.auth.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MaxWHLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, set: AttributeSet?) : super(context, set)
    constructor(context: Context?, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr)

    private var mMaxWidth = 0
    private var mMaxHeight = 0

    fun setMaxWidthAndHeight(maxWidth: Int, maxHeight: Int) {
        if (PatchProxy.proxy(arrayOf(maxWidth, maxHeight), this, changeQuickRedirect, false, 10661).isSupported) {
            return
        }
        mMaxWidth = maxWidth
        mMaxHeight = maxHeight
        requestLayout()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxy(arrayOf(widthMeasureSpec, heightMeasureSpec), this, changeQuickRedirect, false, 10663).isSupported) {
            return
        }
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // A positive limit below the offered size applies: a limit of 300 turns an offered 500
        // into 300, while an offered 200 stays 200.
        if (mMaxWidth > 0 && widthSize > mMaxWidth) {
            widthSize = mMaxWidth
        }

        if (mMaxHeight > 0 && heightSize > mMaxHeight) {
            heightSize = mMaxHeight
        }
        // Keeping the mode means EXACTLY 500 becomes EXACTLY 300, while an AT_MOST spec stays an
        // upper bound.
        val widthMeasureSpecReconstructed = MeasureSpec.makeMeasureSpec(widthSize, widthMode)
        val heightMeasureSpecReconstructed = MeasureSpec.makeMeasureSpec(heightSize, heightMode)
        super.onMeasure(widthMeasureSpecReconstructed, heightMeasureSpecReconstructed)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
