package com.bytedance.instruction

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.TextView
import com.bytedance.permission.request.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PermissionHelper2Test {
    private val granted = ArrayList<String>()
    private val callback = object : PermissionCallback {
        override fun onGranted(vararg permission: String) { granted.addAll(permission) }
        override fun onDenied(vararg permission: String) {}
    }

    @Test
    fun missingPermissionShowsCombinedInstructionAndAsksPlatform() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PermissionHelper2.request(activity).requestPermissions(callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val title = activity.window.decorView.findViewById<TextView>(R.id.instruction_title)
        assertEquals("麦克风和存储权限使用说明", title?.text.toString())
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
            asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.toList())
        assertEquals(emptyList<String>(), granted)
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
