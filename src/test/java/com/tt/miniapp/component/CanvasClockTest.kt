package com.tt.miniapp.component

import android.os.SystemClock
import android.view.Choreographer
import com.solrolor.start.AppStart
import com.tt.miniapp.LocalMiniApp
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start's clock with a canvas on the page, whose engine asks the Choreographer for a frame at every frame. */
@RunWith(RobolectricTestRunner::class)
class CanvasClockTest {
    @Test
    fun framesComeAtTheDisplaysRateAsRealTimePasses() {
        val local = LocalMiniApp()
        try {
            val start = AppStart.launch(PrintStream(ByteArrayOutputStream()))
            local.open(start)
            assertTrue(start.handle("page-js insertCanvas {\"position\":{\"left\":0,\"top\":0,\"width\":300,\"height\":200},\"canvasViewId\":\"c1\"}")
                .contains("insertCanvas:ok"))
            var frames = 0
            Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    frames++
                    Choreographer.getInstance().postFrameCallback(this)
                }
            })
            // The clock catches up (pass) after the real time is taken, so its lag from the lines before is not counted as moved.
            val real = System.nanoTime()
            start.pass()
            val clock = SystemClock.uptimeMillis()
            while (System.nanoTime() - real < 1_000_000_000L) {
                Thread.sleep(50)
                start.pass()
            }
            val moved = SystemClock.uptimeMillis() - clock
            val elapsed = (System.nanoTime() - real) / 1_000_000
            assertTrue("clock $moved ms in $elapsed ms", moved <= elapsed + 1)
            // 60 Hz: a frame each 17 ms of the clock's, at least one each 34 ms.
            assertTrue("$frames frames in $moved ms", frames in moved / 34..moved / 17 + 1)
        } finally {
            local.close()
        }
    }
}
