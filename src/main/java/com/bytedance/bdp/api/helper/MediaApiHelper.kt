/*
 * Groups stateless media helpers in a named companion, so Kotlin code calls them on MediaApiHelper
 * directly. The source-type helpers turn JSON strings or two booleans into gallery and camera bit
 * flags, and both fall back to camera plus gallery when nothing is chosen. requestMediaPermission
 * turns those flags back into CAMERA and ALBUM permissions. The file helpers write their output to
 * tempDir under names built from a millisecond timestamp, using getFileExtension or the MIME type
 * for the extension.
 */
package com.bytedance.bdp.api.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.bytedance.bdp.appbase.auth.contextservice.AppPermissionSerialRequester
import com.bytedance.bdp.appbase.auth.contextservice.entity.AppPermissionRequest
import com.bytedance.bdp.appbase.auth.contextservice.entity.BdpPermission
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.bdp.appbase.service.protocol.media.VideoService
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.ImageUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONArray
import java.io.File
import java.io.IOException

class MediaApiHelper {

    companion object MediaHelper {
        /**
         * Takes the text after the last dot, for example "a.b.mp4" gives "mp4". A dot in the first
         * position, as in ".nomedia", or a trailing dot, as in "clip.", gives an empty string, as
         * does a name with no dot.
         */
        fun getFileExtension(file: String): String {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(file), this, redirect, false, 17182)
            if (proxyResult.isSupported) {
                return proxyResult.result as String
            }
            return if (TextUtils.isEmpty(file)) "" else {
                val index = file.lastIndexOf(".")
                if (index <= 0 || index >= file.length - 1) ""
                else file.substring(index + 1)
            }
        }

        /**
         * For example ["album","camera"] gives gallery or camera. An empty array, or one with no
         * recognised entries, leaves 0, which the takeIf below turns into camera plus gallery.
         */
        fun parseSourceType(sourceTypes: JSONArray): Int {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(sourceTypes), this,
                redirect, false, 17184)
            if (proxyResult.isSupported) {
                return proxyResult.result as Int
            }
            return 0.let {
                var result = it
                if (sourceTypes.length() > 0) {
                    for (i in 0 until sourceTypes.length()) {
                        val sourceType = sourceTypes.get(i)
                        // The when compares each raw element with equals, so only the String
                        // entries album and camera set bits; any other element leaves result
                        // unchanged.
                        result = when (sourceType) {
                            "album" ->
                                result or VideoService.SOURCE_GALLERY
                            "camera" ->
                                result or VideoService.SOURCE_CAMERA
                            else -> result
                        }
                    }
                }
                result
            }.takeIf { it != 0 } ?: ImageService.SOURCE_CAMERA or ImageService.SOURCE_GALLERY
        }

        /**
         * Uses the same fallback as parseSourceType: with both flags false the result is 0, which
         * is replaced by camera plus gallery.
         */
        fun buildSourceFlags(useAlbum: Boolean, useCamera: Boolean): Int {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>((if (useAlbum) 1 else 0).toByte(),
                (if (useCamera) 1 else 0).toByte()), this, redirect, false, 17181)
            if (proxyResult.isSupported) {
                return proxyResult.result as Int
            }
            return 0.let {
                var result = it
                if (useAlbum) result = result or VideoService.SOURCE_GALLERY
                if (useCamera) result = result or VideoService.SOURCE_CAMERA
                result
            }.takeIf { it != 0 } ?: ImageService.SOURCE_CAMERA or ImageService.SOURCE_GALLERY
        }

        /**
         * Copies the video into tempDir under a timestamp name with the source's extension. It
         * then reads the metadata from the original path, not from the copy, and passes the copy,
         * a frame and the duration to block.
         */
        fun extractVideoFrame(videoPath: String, tempDir: File, block: (File, Bitmap?, Int) -> Unit) {
            if (PatchProxy.proxy(arrayOf<Any>(videoPath, tempDir, block), this,
                    redirect, false, 17179).isSupported) {
                return
            }
            val file = File(tempDir, "${System.currentTimeMillis()}.${getFileExtension
            (videoPath)}").apply {
                IOUtils.copyFile(File(videoPath), this, false)
            }
            MediaMetadataRetriever().run {
                setDataSource(videoPath)
                // A missing duration becomes 0 seconds rather than skipping the callback.
                val duration = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
                val frame = frameAtTime
                // The integer division truncates, so 12345 ms gives 12. A duration string that is
                // not an integer throws NumberFormatException, which is caught here, and block is
                // then never called.
                try {
                    // Duration is reported in milliseconds; the callback takes seconds
                    block.invoke(file, frame, duration.toInt() / 1000)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Decodes only the bounds, to learn the MIME type without loading any pixels, and names
         * the output file with the extension mapped from that type.
         */
        @Throws(IOException::class)
        fun compressImageFile(sourceFile: File, tempDir: File, isPNGImageRaw: Boolean): File {
            val proxyResult = PatchProxy.proxy(arrayOf<Any>(sourceFile, tempDir,
                (if (isPNGImageRaw) 1 else 0).toByte()), this, redirect, false, 17185)
            if (proxyResult.isSupported) {
                return proxyResult.result as File
            }
            return run {
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(sourceFile.absolutePath, options)
                val mimeType = options.outMimeType
                val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
                val destFile = File(tempDir, "${System.currentTimeMillis()}.${ext}")
                // Unless raw output is asked for, WebP and PNG keep their format and every other
                // type is written as JPEG, each with 640 and 480 and quality 75. Raw mode copies
                // the bytes unchanged.
                if (!isPNGImageRaw) {
                    when (mimeType) {
                        "image/webp" -> {
                            ImageUtil.compressImage(sourceFile, 640,
                                480,
                                Bitmap.CompressFormat.WEBP, 75,
                                destFile.path)
                        }
                        "image/png" -> ImageUtil.compressImage(sourceFile,
                            640,
                            480, Bitmap.CompressFormat.PNG,
                            75, destFile.path)
                        else -> ImageUtil.compressImage(sourceFile, 640,
                            480, Bitmap.CompressFormat.JPEG,
                            75, destFile.path)
                    }
                } else {
                    IOUtils.copyFile(sourceFile, destFile, false)
                }
                destFile
            }
        }

        /**
         * Maps the flag bits to permissions, camera first and then album, so camera plus gallery
         * gives [CAMERA, ALBUM]. With neither bit set the list is empty and the request is still
         * made, with auto system auth turned on.
         */
        fun requestMediaPermission(
            sourceTypeFlags: Int,
            apiName: String,
            bdpContext: BdpAppContext,
            callback: AppPermissionSerialRequester.SerialAuthCallback
        ) {
            if (PatchProxy.proxy(arrayOf<Any>(sourceTypeFlags, apiName, bdpContext, callback),
                    this, redirect, false, 17183).isSupported) {
                return
            }
            val permissions = ArrayList<BdpPermission>(2)
            if ((sourceTypeFlags and ImageService.SOURCE_CAMERA) > 0) {
                permissions.add(BdpPermission.CAMERA)
            }
            if ((sourceTypeFlags and ImageService.SOURCE_GALLERY) > 0) {
                permissions.add(BdpPermission.ALBUM)
            }
            val extra = AppPermissionRequest.RequestExtra.Builder()
                .setApiName(apiName)
                .setAutoSystemAuth(true)
                .build()

            AppPermissionSerialRequester(bdpContext, AppPermissionRequest(permissions, extra))
                .request(callback)
        }

        // Defaults to 9 when unset and caps the count at 20
        fun clampCount(count: Int) = when {
            // For example -3 or 0 becomes 9, 25 becomes 20, and 1 through 20 pass through
            // unchanged.
            count <= 0 -> 9
            count > 20 -> 20
            else -> count
        }

        // Hotfix redirect hook
        @JvmField
        var redirect: ChangeQuickRedirect? = null

        private const val TAG = "HandleMediaApiHelper"
    }
}
