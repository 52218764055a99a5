package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.quatetix.aurora_bitty.util.PreviewImageActivity
import com.tt.miniapp.map.AppbrandChooseLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import android.view.View
import com.bytedance.bdp.appbase.auth.R
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Images, audio and location, each asking the user where the mini program needs leave. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaApiTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() = mp.close()
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    @Test
    fun imagesAudioAndLocation() {
        mp.js("writeFile", """{"filePath":"ttfile://user/p.png","data":"iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg==","encoding":"base64"}""")
        assertHas(mp.js("previewImage", """{"urls":["ttfile://user/p.png"]}"""), "previewImage:ok")
        assertEquals(PreviewImageActivity::class.java.name, app.nextStartedActivity.component!!.className)
        assertHas(mp.js("getImageInfo", """{"src":"ttfile://user/p.png"}"""), "\"width\":2,\"height\":3", "\"type\":\"png\"", "getImageInfo:ok")
        assertHas(mp.js("compressImage", """{"src":["ttfile://user/p.png"],"quality":50}"""), "tempFilePath", "compressImage:ok")
        assertEquals("no callback", mp.js("saveImageToPhotosAlbum", """{"filePath":"ttfile://user/p.png"}"""))
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        assertHas(mp.allow(), "saveImageToPhotosAlbum:ok")

        assertHas(mp.js("createAudioInstance"), "createAudioInstance:ok")
        assertHas(mp.js("getAudioState", """{"audioId":99}"""), "getAudioState:fail audio not exist")
        // Location asks the user, then the place is chosen on the map.
        app.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        assertEquals("no callback", mp.js("getLocation", """{"type":"wgs84"}"""))
        val before = mp.sentCount()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bdp_auth_dialog_allow).performClick()
        // The device's fix comes once the locator listens.
        repeat(100) { if (shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty()) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.5; longitude = 121.25; time = System.currentTimeMillis() })
        assertHas(mp.awaitSent("getLocation", before), "\"latitude\":31.5,\"longitude\":121.25", "getLocation:ok")
        // The place is then picked on the map screen.
        mp.js("chooseLocation")
        val started = generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), AppbrandChooseLocationActivity::class.java.name in started)
    }
}
