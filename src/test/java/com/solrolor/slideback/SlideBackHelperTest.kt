package com.solrolor.slideback

import android.app.Activity
import android.app.Application
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlideBackHelperTest {
    private fun drag(layout: View, toX: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        }
    }

    /** The Flutter screen's content slid from the left edge past half its width closes the screen. */
    @Test
    fun edgeDragPastHalfFinishesTheActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = SlideBackHelper.createSlideBackLayout(activity, View(activity))
        layout.layout(0, 0, 1000, 2000)

        drag(layout, 300f)
        assertFalse(activity.isFinishing)

        drag(layout, 700f)
        assertTrue(activity.isFinishing)
    }
}
