package com.tt.miniapp.api

import android.content.Context
import android.location.LocationManager
import com.bytedance.bdp.app.miniapp.business.launch.contextservice.LoadStateManager
import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Location updates pushed to the mini program's JS as fixes come; the page skeleton's removal. */
@RunWith(RobolectricTestRunner::class)
class LocationUpdateApiTest {
    private val mp = RunningMiniProgram()

    @After
    fun close() = mp.close()

    @Test
    fun locationUpdatesAndSkeleton() {
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The user is asked first, then the system; the subscription answers ok, then each fix is an onLocationChange event.
        assertEquals("no callback", mp.js("startLocationUpdate", """{"type":"wgs84"}"""))
        mp.start.handle("tap Allow")
        assertHas(mp.answer("allow", "startLocationUpdate:"), "startLocationUpdate:ok")
        mp.waitUntil { gps.getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        val before = mp.sentCount()
        mp.start.handle("location 31.5 121.25")
        assertHas(mp.awaitSent("onLocationChange", before), "subscribeHandler onLocationChange", "\"latitude\":31.4999", "\"longitude\":121.2499")
        // The phone moves on: the subscription keeps reporting where it is.
        val moved = mp.sentCount()
        mp.start.handle("location 32.5 120.25")
        assertHas(mp.awaitSent("\"latitude\":32.", moved), "subscribeHandler onLocationChange")
        // Stopping lets the device's locator go; a second stop finds nothing running.
        assertHas(mp.js("stopLocationUpdate"), "stopLocationUpdate:ok")
        assertTrue(gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty())
        assertHas(mp.js("stopLocationUpdate"), "stopLocationUpdate:fail locationUpdate has not started")
        // The page skeleton shown, then removed: the launch's state follows.
        val state = mp.app.getService(LoadStateManager::class.java)
        assertHas(mp.js("loadSkeletonSync"), "loadSkeletonSync:ok")
        assertEquals(1, state.pageSkeletonShowing)
        assertHas(mp.js("removeSkeletonSync"), "removeSkeletonSync:ok")
        assertEquals(0, state.pageSkeletonShowing)
        assertEquals(1, state.isLoadedSkeleton)
    }
}
