/*
 * Watches the media store's external images through one content observer, registered only while
 * the listener list is non-empty; on a change it reads the newest image path and, if the path
 * contains "screenshot" ignoring case, passes it with the current time in ms to every listener.
 */
package com.tt.miniapp.msg.onUserCaptureScreen

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.bytedance.bdp.appbase.BdpBaseApp
import com.bytedance.bdp.appbase.service.protocol.device.manager.ICaptureScreenManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells onUserCaptureScreen listeners when the user takes a screenshot: watches new images in the media store
 * while any listener is registered and passes on those whose path names a screenshot.
 */
class OnUserCaptureScreenManager private constructor() {
    companion object {
        private val INSTANCE = OnUserCaptureScreenManager()

        @JvmStatic
        fun getInstance(): OnUserCaptureScreenManager = INSTANCE
    }

    /**
     * Copy-on-write, so onChange can iterate on the main looper's thread while register and
     * unregister change the list.
     */
    private val listeners = CopyOnWriteArrayList<ICaptureScreenManager.CaptureScreenListener>()

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val path = latestImagePath(uri ?: MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ?: return
            // E.g. ".../Pictures/Screenshots/Screenshot_01.png" passes, while
            // ".../DCIM/Camera/IMG_01.jpg" is dropped.
            if (!path.lowercase().contains("screenshot")) return
            val now = System.currentTimeMillis()
            listeners.forEach { it.onCaptureScreen(path, now) }
        }
    }

    /**
     * Sorted by DATE_ADDED descending, so the first row is the newest image; any exception, or no
     * row, gives null and nothing is sent.
     */
    private fun latestImagePath(uri: Uri): String? = runCatching {
        BdpBaseApp.getApplication().contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
    }.getOrNull()

    @Synchronized
    fun registerOnUserCaptureScreen(listener: ICaptureScreenManager.CaptureScreenListener?) {
        if (listener == null) return
        if (listeners.isEmpty()) {
            BdpBaseApp.getApplication().contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        }
        listeners.addIfAbsent(listener)
    }

    @Synchronized
    fun unregisterOnUserCaptureScreen(listener: ICaptureScreenManager.CaptureScreenListener?) {
        // remove is false for an unknown or null listener, so the observer stays; only the removal
        // that empties the list unregisters it.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            BdpBaseApp.getApplication().contentResolver.unregisterContentObserver(observer)
        }
    }
}
