package com.bytedance.bdp.appbase

import com.bytedance.bdp.appbase.media.chooser.BdpMediaPickActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** chooseMedia: once camera and album are allowed, its menu offers them; the album opens the media picker. */
@RunWith(RobolectricTestRunner::class)
class MediaChooserTest {
    @Test
    fun menuOffersCameraAndAlbumAndTheAlbumOpensThePicker() {
        val program = RunningMiniProgram()
        program.js("chooseMedia", "{\"mediaType\":[\"image\",\"video\"],\"sourceType\":[\"album\",\"camera\"],\"count\":1}")
        assertTrue(program.texts().contains("Use your camera|"))
        // The user allows, then the system asks for the camera, and likewise for the album.
        assertHas(program.answer("tap Allow", "permission "), "permission android.permission.CAMERA")
        program.answer("allow", "dialog ")
        assertTrue(program.texts().contains("Choose photos from your album|"))
        assertHas(program.answer("tap Allow", "permission "), "permission android.permission.READ_EXTERNAL_STORAGE")
        program.answer("allow", "dialog ")
        assertEquals("Take photo|Record video|Choose from album|Cancel|", program.texts())
        // The album opens the picker, which the start shows.
        assertHas(program.answer("tap Choose from album", "opened "), "opened " + BdpMediaPickActivity::class.java.name, "text All photos and videos\n")
    }
}
