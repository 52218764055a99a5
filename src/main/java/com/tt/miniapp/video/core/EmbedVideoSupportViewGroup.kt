/*
 * Extends the gesture view group so that, once the touch listener has locked a drag axis, events
 * on an axis whose gesture is switched off are reported as not consumed. Normal dispatch still
 * runs first, so children and the touch listener see every event either way.
 */
package com.tt.miniapp.video.core

import android.content.Context
import android.view.MotionEvent
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class EmbedVideoSupportViewGroup(context: Context) : VideoGestureSupportViewGroup(context) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(ev), this, changeQuickRedirect, false, 77659)
        return if (proxy.isSupported) proxy.result as Boolean else {
            val dispatchTouchEvent = super.dispatchTouchEvent(ev)
            // 已判定的滚动方向对应的手势未启用时，不消费该事件
            if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
                // A down event always keeps the normal dispatch result, so this group keeps
                // receiving the rest of the gesture.
                return dispatchTouchEvent
            }

            return if (this.determinedScrollDirection == null) {
                dispatchTouchEvent
            } else if (this.determinedScrollDirection == SCROLL_AXIS_VERTICAL && !enableVerticalGesture) {
                false
            } else if (this.determinedScrollDirection == SCROLL_AXIS_HORIZONTAL && !enableHorizontalGesture) {
                false
            } else dispatchTouchEvent
        }
    }
}
