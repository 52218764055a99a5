package com.bytedance.instruction

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.bytedance.permission.request.R
import com.solrolor.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionHelper2Test {
    private val granted = ArrayList<String>()
    private val callback = object : PermissionCallback {
        override fun onGranted(vararg permission: String) { granted.addAll(permission) }
        override fun onDenied(vararg permission: String) {}
    }

    /** bd_flutter_audio's canRecord without the permissions shows the combined instruction over the main screen and asks the platform. */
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
    }

    @Test
    fun heldPermissionIsGrantedWithoutInstruction() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionHelper2.request(activity).requestPermissions(callback, Manifest.permission.CAMERA)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(listOf(Manifest.permission.CAMERA), granted)
        assertNull(activity.window.decorView.findViewById<TextView>(R.id.instruction_title))
    }
}
