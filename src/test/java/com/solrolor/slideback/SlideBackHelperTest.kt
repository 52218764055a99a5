package com.solrolor.slideback

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.solrolor.activity.FlutterNormalActivity
import com.solrolor.start.AppStart
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SlideBackHelperTest {
    private fun drag(layout: View, toX: Float) {
        val t = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 5f, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 100f, 0))
        }
    }

    /** A Flutter page Dart opens over tt_route_app slides back: its content dragged from the left edge past half its width closes it. */
    @Test
    fun edgeDragPastHalfFinishesThePage() {
        val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
        start.handle("tt_route_app openNativeRoute {\"openUrl\":\"sslocal://flutter?url=/detail\",\"extras\":{}}")
        val page = Robolectric.buildActivity(FlutterNormalActivity::class.java, shadowOf(start.mainActivity()).nextStartedActivity).setup().get()
        val layout = page.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        layout.layout(0, 0, 1000, 2000)

        drag(layout, 300f)
        assertFalse(page.isFinishing)

        drag(layout, 700f)
        assertTrue(page.isFinishing)
    }
}
