package com.bytedance.instruction

import android.os.Looper
import android.widget.TextView
import com.bytedance.permission.request.R
import com.solrolor.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionHelper2Test {
    /**
     * bd_flutter_audio's canRecord without the permissions shows the combined instruction over the main screen and asks
     * the platform; once the user allows, the instruction goes.
     */
    @Test
    fun missingPermissionShowsCombinedInstructionAndAsksPlatform() {
        val printed = ByteArrayOutputStream()
        val start = AppStart.launch(PrintStream(printed))
        assertTrue(start.handle("bd_flutter_audio canRecord").startsWith("result false\n"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val activity = start.mainActivity()
        val title = activity.window.decorView.findViewById<TextView>(R.id.instruction_title)
        assertEquals("麦克风和存储权限使用说明", title?.text.toString())
        start.pass()
        assertTrue(printed.toString(), printed.toString().contains("permission android.permission.RECORD_AUDIO android.permission.WRITE_EXTERNAL_STORAGE\n"))

        start.handle("allow")
        // A second on the phone's clock, the display's frames with it (the instruction fades out).
        Thread.sleep(1000)
        start.pass()
        assertNull(activity.window.decorView.findViewById<TextView>(R.id.instruction_title))
    }
}
