package com.bytedance.bdp.appbase

import android.Manifest
import com.bytedance.bdp.appbase.media.chooser.BdpMediaPickActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** chooseMedia: once camera and album are allowed, its menu offers them; the album opens the media picker. */
@RunWith(RobolectricTestRunner::class)
class MediaChooserTest {
    @Test
    fun menuOffersCameraAndAlbumAndTheAlbumOpensThePicker() {
        val program = RunningMiniProgram()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        program.js("chooseMedia", "{\"mediaType\":[\"image\",\"video\"],\"sourceType\":[\"album\",\"camera\"],\"count\":1}")
        assertTrue(program.texts().contains("bdp auth acquire camera|"))
        program.click("bdp_auth_dialog_allow")
        assertTrue(program.texts().contains("bdp auth acquire album|"))
        program.click("bdp_auth_dialog_allow")
        assertEquals("Take photo|Record video|Choose from album|Cancel|", program.texts())
        program.click("choose_media_album")
        val picker = shadowOf(program.activity).nextStartedActivity
        assertEquals(BdpMediaPickActivity::class.java.name, picker.component!!.className)
        val shown = Robolectric.buildActivity(BdpMediaPickActivity::class.java, picker).setup().get()
        assertTrue(program.texts(shown.window.decorView).startsWith("All photos and videos|"))
    }
}
