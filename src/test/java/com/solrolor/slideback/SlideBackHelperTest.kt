/*
 * One Robolectric test opens a Flutter route through tt_route_app openNativeRoute and drags its
 * content view from the left edge. A drag that stops short of half the width leaves the screen
 * open, and one past half finishes it.
 */
package com.solrolor.slideback

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.solrolor.activity.FlutterNormalActivity
import com.solrolor.start.AppStart
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class SlideBackHelperTest {
    /**
     * Down at x=5, near the left edge, then move and up at toX. All three events share one
     * timestamp and y=100.
     */
    private fun drag(layout: View, toX: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        }
    }

    /** A Flutter route the start opens slides back: its content dragged from the left edge past half its width closes the screen. */
    @Test
    fun edgeDragPastHalfFinishesTheActivity() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("tt_route_app openNativeRoute {\"openUrl\":\"sslocal://flutter?url=/detail\"}")
        val activity = start.screens().last() as FlutterNormalActivity
        val layout = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        // Laying the view out 1000 wide puts half at 500, so 300 falls short and 700 passes.
        layout.layout(0, 0, 1000, 2000)

        drag(layout, 300f)
        assertFalse(activity.isFinishing)

        drag(layout, 700f)
        assertTrue(activity.isFinishing)
    }
}
