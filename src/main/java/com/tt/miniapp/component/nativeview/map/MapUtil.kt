package com.tt.miniapp.component.nativeview.map

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.path.PathService

/** Map helpers: a mini-app image path read as a bitmap, and coordinate range checks. */
object MapUtil {

    /**
     * Reads the image at a mini-app path (resolved by the app's PathService) and scales it to
     * width x height pixels when both are positive; gives fallback when it cannot be read.
     */
    @JvmStatic
    fun parseMiniAppImagePath(context: BdpAppContext, path: String?, fallback: Bitmap?, width: Int, height: Int): Bitmap? {
        if (path.isNullOrEmpty()) return fallback
        val realPath = try {
            context.getService(PathService::class.java).toRealPath(path)
        } catch (e: Exception) {
            path
        }
        val bitmap = BitmapFactory.decodeFile(realPath) ?: return fallback
        return if (width > 0 && height > 0) Bitmap.createScaledBitmap(bitmap, width, height, true) else bitmap
    }

    @JvmStatic
    fun isValidLat(latitude: Double): Boolean = latitude in -90.0..90.0

    @JvmStatic
    fun isValidLng(longitude: Double): Boolean = longitude in -180.0..180.0

    @JvmStatic
    fun isValidLatLng(latitude: Double, longitude: Double): Boolean = isValidLat(latitude) && isValidLng(longitude)
}
