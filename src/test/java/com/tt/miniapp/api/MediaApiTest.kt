package com.tt.miniapp.api

import com.bytedance.bdp.appbase.RunningMiniProgram
import com.bytedance.bdp.appbase.assertHas
import android.content.Context
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import org.robolectric.shadows.ShadowContentResolver
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import android.database.MatrixCursor
import android.provider.MediaStore
import android.util.Base64
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bytedance.bdp.appbase.media.chooser.BdpMediaPickActivity
import java.io.File
import android.media.MediaMetadataRetriever
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import android.location.LocationManager
import com.quatetix.aurora_bitty.util.PreviewImageActivity
import com.tt.miniapp.map.AppbrandChooseLocationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import android.view.View
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/** Images, video, audio, the recorder and location, each asking the user where the mini program needs leave. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaApiTest {
    private val mp = RunningMiniProgram()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    @After
    fun close() {
        server.stop(0)
        mp.close()
    }
    private val app = shadowOf(RuntimeEnvironment.getApplication())

    /** The media picker the start shows once [line] is typed; [choose] plays the user on its grid; the answer JS then gets. */
    private fun pick(line: String, choose: (RecyclerView) -> Unit): String {
        assertHas(mp.answer(line, "opened " + BdpMediaPickActivity::class.java.name), "opened " + BdpMediaPickActivity::class.java.name)
        val grid = mp.top().findViewById<RecyclerView>(com.bytedance.bdp.media.R.id.recycler_view)
        mp.waitUntil { grid.adapter!!.itemCount > 0 }
        val before = mp.sentCount()
        choose(grid)
        return mp.awaitSent("errMsg", before)
    }

    @Test
    fun imagesAudioAndLocation() {
        mp.js("writeFile", """{"filePath":"ttfile://user/p.png","data":"$PNG","encoding":"base64"}""")
        assertHas(mp.answer("js previewImage {\"urls\":[\"ttfile://user/p.png\"]}", "opened "), "previewImage:ok", "opened " + PreviewImageActivity::class.java.name)
        mp.start.handle("back")
        // file:// images open at the one named current.
        mp.js("writeFile", """{"filePath":"ttfile://user/q.png","data":"$PNG","encoding":"base64"}""")
        val (p, q) = listOf("p", "q").map { "file://" + mp.app.getService(PathService::class.java).toRealPath("ttfile://user/$it.png") }
        mp.answer("js previewImage {\"urls\":[\"$p\",\"$q\"],\"current\":\"$q\"}", "opened ")
        assertEquals(1, mp.top().findViewById<ViewPager>(com.quatetix.aurora_bitty.R.id.imagePager).currentItem)
        mp.start.handle("back")
        assertHas(mp.js("getImageInfo", """{"src":"ttfile://user/p.png"}"""), "\"width\":2,\"height\":3", "\"type\":\"png\"", "getImageInfo:ok")
        assertHas(mp.js("compressImage", """{"src":["ttfile://user/p.png"],"quality":50}"""), "tempFilePath", "compressImage:ok")
        // The program asks the user, then the system asks for the storage.
        assertHas(mp.start.handle("js saveImageToPhotosAlbum {\"filePath\":\"ttfile://user/p.png\"}"), "text Allow", "no callback")
        assertHas(mp.answer("tap Allow", "permission "), "permission android.permission.READ_EXTERNAL_STORAGE")
        assertHas(mp.answer("allow", "permission "), "permission android.permission.WRITE_EXTERNAL_STORAGE")
        assertHas(mp.answer("allow", "saveImageToPhotosAlbum:"), "saveImageToPhotosAlbum:ok")
        // A video (its metadata says mp4) goes the same way, into the media store, the scanner told.
        mp.js("writeFile", """{"filePath":"ttfile://user/v.mp4","data":"AAAA","encoding":"base64"}""")
        val video = mp.app.getService(PathService::class.java).toRealPath("ttfile://user/v.mp4")
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4")
        assertHas(mp.js("saveVideoToPhotosAlbum", """{"filePath":"ttfile://user/v.mp4"}"""), "saveVideoToPhotosAlbum:ok")
        val insert = shadowOf(RuntimeEnvironment.getApplication().contentResolver).insertStatements.last()
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI to "v.mp4", insert.uri to insert.contentValues.getAsString("title"))
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, app.broadcastIntents.last().action)
        // chooseImage from the album: the picker lists the device's images; the user picks one and confirms.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "IMG_1.png").apply { writeBytes(Base64.decode(PNG, 0)) }
        val row = mapOf("_data" to photo.path, "_display_name" to photo.name, "date_added" to 1L, "_size" to photo.length(), "_id" to 1)
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply { addRow(p!!.map { row[it] }) }
            override fun getType(uri: Uri): String? = null
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        assertHas(pick("js chooseImage {\"sourceType\":[\"album\"],\"count\":1}") { grid ->
            grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            // The preview pages the chosen image (its page fragment's photo view); its done button confirms.
            assertHas(mp.start.handle("tap Preview(1)"), "text Done(1)")
            assertTrue(mp.top().findViewById<View>(com.bytedance.bdp.resource.R.id.media_preview_photo).isShown)
            mp.start.handle("tap Done(1)")
        }, "\"tempFilePaths\":[\"ttfile:", "chooseImage:ok")
        // chooseVideo: the album is allowed already; the user backs out of the picker.
        assertHas(pick("js chooseVideo {\"sourceType\":[\"album\"]}") { mp.start.handle("back") }, "chooseVideo:fail cancel")
        // The store above takes no new entry, so the video is not saved and the save fails.
        assertHas(mp.js("saveVideoToPhotosAlbum", """{"filePath":"ttfile://user/v.mp4"}"""), "saveVideoToPhotosAlbum:fail")

        val audio = mp.js("createAudioInstance")
        assertHas(audio, "createAudioInstance:ok")
        val id = Regex("\"audioId\":(\\d+)").find(audio)!!.groupValues[1]
        // The device plays the source, a one-second WAV a server of this machine sends; play waits for it to be prepared.
        val second = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + 16000).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16).put("data".toByteArray()).putInt(16000).array()
        server.createContext("/x.wav") { it.sendResponseHeaders(200, second.size.toLong()); it.responseBody.use { body -> body.write(second) } }
        server.start()
        val src = "http://localhost:${server.address.port}/x.wav"
        val sent = mp.sentCount()
        assertHas(mp.js("setAudioState", """{"audioId":$id,"src":"$src"}"""), "setAudioState:ok")
        assertHas(mp.js("operateAudio", """{"audioId":$id,"operationType":"play"}"""), "operateAudio:ok")
        assertHas(mp.awaitSent("\"state\":\"play\"", sent), "onAudioStateChange", "\"audioId\":$id")
        assertHas(mp.js("destroyAudioInstance", """{"audioId":$id}"""), "destroyAudioInstance:ok")
        assertHas(mp.js("getAudioState", """{"audioId":$id}"""), "getAudioState:fail audio not exist")
        // Background audio plays the same source.
        assertHas(mp.js("getBackgroundAudioContext"), "getBackgroundAudioContext:ok")
        assertHas(mp.js("setBgAudioState", """{"src":"$src","title":"t"}"""), "setBgAudioState:ok")
        assertHas(mp.js("operateBgAudio", """{"operationType":"play"}"""), "operateBgAudio:ok")
        ShadowLooper.idleMainLooper()
        assertHas(mp.js("getBgAudioState"), "\"paused\":false,\"currentTime\":", "\"duration\":1000", "getBgAudioState:ok")
        // The recorder, once the user allows the phone's microphone: background audio pauses, the states reach JS,
        // and stop leaves the wav file.
        val rec = mp.sentCount()
        assertEquals("no callback", mp.js("operateRecorder", """{"operationType":"start","format":"wav","sampleRate":16000,"numberOfChannels":1}"""))
        assertHas(mp.answer("tap Allow", "permission "), "permission android.permission.RECORD_AUDIO")
        assertHas(mp.answer("allow", "operateRecorder:"), "operateRecorder:ok")
        mp.awaitSent("onRecorderStateChange {\"state\":\"start\"}", rec)
        mp.awaitSent("onBackgroundAudioStateChange {\"playState\":\"pause\"", rec)
        Thread.sleep(300)
        assertHas(mp.js("operateRecorder", """{"operationType":"stop"}"""), "operateRecorder:ok")
        val wav = Regex("\"tempFilePath\":\"([^\"]+)\"").find(mp.awaitSent("\"state\":\"stop\"", rec))!!.groupValues[1]
        assertHas(mp.js("readFile", """{"filePath":"$wav","encoding":"base64","length":4}"""), "\"data\":\"UklGR", "readFile:ok")
        // Location asks the user, then the place is chosen on the map.
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        assertEquals("no callback", mp.js("getLocation", """{"type":"wgs84"}"""))
        val before = mp.sentCount()
        assertHas(mp.answer("tap Allow", "permission "), "permission android.permission.ACCESS_COARSE_LOCATION android.permission.ACCESS_FINE_LOCATION")
        mp.start.handle("allow")
        // The device's fix comes once the locator listens.
        mp.waitUntil { shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isNotEmpty() }
        mp.start.handle("location 31.5 121.25")
        assertHas(mp.awaitSent("getLocation", before), "\"latitude\":31.5,\"longitude\":121.25", "getLocation:ok")
        // The place is then picked on the map screen.
        assertHas(mp.answer("js chooseLocation {}", "opened "), "opened " + AppbrandChooseLocationActivity::class.java.name)
        mp.start.handle("back")
        // shareVideo offers the video on the host's share panel; the user's pick answers.
        assertEquals("no callback", mp.js("shareVideo", """{"videoPath":"ttfile://user/v.mp4","title":"t"}"""))
        assertHas(mp.click("wechat"), "shareVideo:ok")
    }

    private companion object {
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAADCAIAAAA2iEnWAAAAEElEQVR4nGP4z8AARAwoFABE0AX7pM/egAAAAABJRU5ErkJggg=="
    }
}
