/*
 * Wraps a Flutter view in a k_2 slide-back layout whose edge size is 18 dp converted to pixels. It
 * finishes the host activity once the panel is slid fully away.
 */
package com.solrolor.slideback

import android.app.Activity
import android.view.View
import com.bytedance.android.gaia.activity.slideback.SlideBackLayout2 as k_2
import com.bytedance.android.gaia.activity.slideback.SlideCallback as m_2
import com.bytedance.flutter.vessel.bridge.api.device.DeviceUtils

object SlideBackHelper {
    @JvmStatic
    fun createSlideBackLayout(activity: Activity, flutterView: View?): k_2 {
        val slideBackLayout = k_2(activity)
        slideBackLayout.setEdgeSize(DeviceUtils.dp2px(18f))
        // With a null view the layout is returned empty, but the slide listener is still bound.
        flutterView?.let {
            slideBackLayout.addView(it)
        }

        bindSlideListener(slideBackLayout, activity)

        return slideBackLayout
    }

    // Finish the activity without a transition once the panel is slid fully away
    private fun bindSlideListener(slideBackLayout: k_2, activity: Activity) {
        slideBackLayout.a(object : m_2 {
            override fun onSlide(panel: View?, slideOffset: Float) {
                // The isFinishing check keeps later callbacks at an offset of 1 or more from
                // calling finish again.
                if (slideOffset >= 1f && !activity.isFinishing) {
                    activity.finish()
                    // Zero for both animations means no exit transition plays after the slide.
                    activity.overridePendingTransition(0, 0)
                }
            }

            override fun onSlideStateChanged(newState: Int) {

            }

            override fun onDragStateChanged(panel: View?, dragging: Boolean) {

            }
        })
    }
}
