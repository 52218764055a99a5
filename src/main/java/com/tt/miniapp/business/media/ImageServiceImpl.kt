/*
 * Implements the mini-app image service: saving images to the device album, compressing or copying
 * images into the temp directory, reading image size, type and orientation, writing base64 data to
 * a temp file, picking images from camera or gallery, and opening an image previewer. Mini-app
 * paths go through PathService.toRealPath on input, and output files are returned as scheme paths
 * through toSchemePath. Files that do not exist on disk are read from the package through
 * PkgSources. Private helpers return a Result, which the public overrides turn into callback
 * calls, and the preview long-press menu reuses the album-save path after asking for storage
 * permission.
 */
package com.tt.miniapp.business.media

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.bytedance.bdp.app.miniapp.business.net.impl.CpRequestHelper
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.auth.contextservice.AuthorizationService
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.media.BdpChooseMediaCallback
import com.bytedance.bdp.appbase.media.BdpMediaService
import com.bytedance.bdp.appbase.media.chooser.view.ChooseMediaMenuDialog
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpMediaEntity
import com.bytedance.bdp.appbase.service.protocol.media.entity.ImageInfo
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.appbase.ui.toast.ToastManager
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.ImageUtil
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetHeaders
import com.bytedance.bdp.serviceapi.defaults.permission.BdpPermissionResult
import com.bytedance.bdp.serviceapi.defaults.permission.PermissionRequestAction
import com.bytedance.bdp.serviceapi.defaults.ui.BdpHostBaseUIService
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpBottomMenuConfig
import com.bytedance.bdp.serviceapi.defaults.ui.model.BdpBottomMenuItem
import com.bytedance.bdp.serviceapi.hostimpl.ui.BdpImageService
import com.tt.miniapp.R
import com.tt.miniapp.util.ToolUtils
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger

/**
 * Public overrides report through the callback they receive instead of returning values; the
 * CAUSE_* codes they use come from the ImageService base type.
 */
class ImageServiceImpl(context: BdpAppContext) : ImageService(context) {

    internal val TAG = "media_ImageServiceImpl"
    /**
     * Used by compressImage when the requested quality is outside 0..100.
     */
    private val DEFAULT_COMPRESS_QUALITY = 80

    /**
     * Outcome of one save or compress step: state 0 means success with dst filled, any other state
     * is a CAUSE code; errMsg is set only by compress.
     */
    data class Result(val state: Int, val dst: String = "", val errMsg: String = "")

    /**
     * Decodes only the header (inJustDecodeBounds), so no pixel memory is allocated; outMimeType
     * stays null when the file cannot be decoded, and any exception is logged and also yields
     * null.
     */
    private fun getMIMEType(filePath: String): String? {
        var result: String?
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            result = options.outMimeType
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
            result = null
        }
        return result
    }

    /**
     * Same header-only probe for in-memory package data, but without a catch, so an exception here
     * propagates to the caller.
     */
    private fun getMIMEType(data: ByteArray): String? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(data, 0, data.size, options)
        return options.outMimeType
    }

    /**
     * Case-sensitive match on the raw path: "a/b.jpg" gives ".jpg", while "a/b.JPG" or "a/b.webp"
     * give null, which compress reports as a decode failure.
     */
    private fun getSuffixName(src: String): String? {
        if (src.endsWith(".jpg")) return ".jpg"
        if (src.endsWith(".png")) return ".png"
        if (src.endsWith(".jpeg")) return ".jpeg"
        return null
    }

    /**
     * The only MIME types saveToAlbum accepts; any other type, or a null probe result, gives
     * CAUSE_FORMAT_NOT_SUPPORT.
     */
    private val supportFormatList = listOf("image/jpeg", "image/png", "image/bmp", "image/gif", "image/webp")

    /**
     * Called from the preview long-press menu; shows a toast with the saved location on state 0
     * and the generic save-failure toast for any other state.
     */
    internal fun savePreviewImageInner(file: File) {
        val reMsg = appContext.applicationContext
                .getResources()
                .getString(R.string.microapp_m_save_fail)
        val res = saveToAlbum(file)
        if (res.state == 0) {
            val succeed = appContext.applicationContext
                    .getResources()
                    .getString(R.string.microapp_m_save_success)

            ToastManager.getGlobalInstance().showToast(appContext.applicationContext, succeed + ": " + res.dst)
        } else {
            ToastManager.getGlobalInstance().showToast(appContext.applicationContext, reMsg)
        }
    }

    /**
     * Copies the file into the shared image collection and returns its location in dst. The MIME
     * check runs first, so unsupported files never reach storage, and any exception inside the
     * try, including a failed copy, becomes CAUSE_SAVE_FILE_FAIL.
     */
    private fun saveToAlbum(file: File): Result {
        val filePath = file.absolutePath
        val mimeType = getMIMEType(filePath)
        if (mimeType == null || !supportFormatList.contains(mimeType)) {
            return Result(CAUSE_FORMAT_NOT_SUPPORT)
        }
        try {
            val applicationContext = appContext.applicationContext

            // The title is the file name up to its first dot, e.g. "cat.small.png" gives "cat".
            val src = file.name.split(".").let { if (it.isNotEmpty()) it[0] else file.name }
            // From Android Q on, the image is written through a MediaStore row instead of a direct
            // path in public storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // the entry stays pending until the content has been written
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.TITLE, src)
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.name)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType)
                val currentTime = System.currentTimeMillis() / 1000
                contentValues.put(MediaStore.Images.Media.DATE_ADDED, currentTime)
                contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, currentTime)
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
                val uri = applicationContext.contentResolver
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                // A null insert is reported as CAUSE_NO_SUCH_FILE, which saveImageToAlbum turns
                // into the "uri is null" message.
                if (uri == null) return Result(CAUSE_NO_SUCH_FILE)
                try {
                    val outputStream = applicationContext.contentResolver.openOutputStream(uri, "w")
                    FileInputStream(file).use { input -> outputStream.use { IOUtils.copyFile(input, it) } }
                } catch (e: Exception) {
                    // A failed copy deletes the half-written row so no broken entry is left in the
                    // collection, then rethrows to the outer catch.
                    applicationContext.contentResolver.delete(uri, null, null)
                    throw e
                }
                // Clearing IS_PENDING makes the row visible to other apps; dst is the URI path,
                // not a file-system path.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                applicationContext.contentResolver.update(uri, contentValues, null, null)
                return Result(0, uri.path.toString())
            } else {
                // Before Q the file goes straight into the public Pictures directory and is then
                // announced to the media scanner.
                val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .toString()
                val storageDirectory = File(imagesDir)
                if (!storageDirectory.exists()) {
                    storageDirectory.mkdir()
                }
                // The extension comes from the detected MIME type, not the source name, so a
                // "photo.jpeg" holding PNG data is saved as "photo." plus the extension mapped for
                // image/png; an existing file with that name is overwritten.
                val fileUrl = src + "." + MimeTypeUtil.getExtensionFromMimeType(mimeType)
                val img = File(storageDirectory, fileUrl)
                val outputStream = FileOutputStream(img)
                IOUtils.copyFile(FileInputStream(file), outputStream)
                applicationContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(img)))
                return Result(0, img.toString())
            }
        } catch (e: Exception) {
            BdpLogger.e(TAG, e.stackTrace)
            return Result(CAUSE_SAVE_FILE_FAIL)
        }
    }

    /**
     * Unchanged copy of an image that is not re-encoded, delegated to IOUtils.copyFile.
     */
    private fun copyOtherImage(srcFile: File?, dstFile: File) {
        IOUtils.copyFile(srcFile, dstFile, false)
    }

    /**
     * Writes package bytes unchanged into dstFile; IO errors are only logged, and compress then
     * judges the result only by whether dstFile exists.
     */
    private fun copyOtherImage(data: ByteArray, dstFile: File) {
        var bos: BufferedOutputStream? = null
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(dstFile)
            bos = BufferedOutputStream(fos)
            bos.write(data)
        } catch (e: IOException) {
            BdpLogger.e(TAG, e)
        } finally {
            // The buffered stream is closed first so its buffer reaches fos; fos is closed
            // separately for the case where the BufferedOutputStream was never created.
            if (bos != null) {
                try {
                    bos.close()
                } catch (e: IOException) {
                    BdpLogger.e(TAG, e)
                }

            }
            try {
                fos?.close()
            } catch (e: IOException) {
                BdpLogger.e(TAG, e)
            }
        }
    }

    /**
     * Checks run in order: empty path, readability through PathService, then existence of the real
     * file; each failure returns before any storage is touched.
     */
    override fun saveImageToAlbum(filePath: String, callback: ResultLessCallback) {
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailed(CAUSE_NO_SUCH_FILE, "File not exists")
            return
        }
        val pathService = appContext.getService(PathService::class.java)
        if (!pathService.isReadable(filePath)) {
            callback.onFailed(CAUSE_FILE_PERMISSION_DENIED, "Can't read file.")
            return
        }

        val srcFile = File(pathService.toRealPath(filePath))
        if (!srcFile.exists()) {
            callback.onFailed(CAUSE_NO_SUCH_FILE, "File not exists")
            return
        }
        val res = saveToAlbum(srcFile)
        // Maps saveToAlbum states to callback messages; 0 is the only success state.
        when (res.state) {
            CAUSE_NO_SUCH_FILE -> {
                callback.onFailed(CAUSE_NO_SUCH_FILE, "uri is null")
            }
            CAUSE_FORMAT_NOT_SUPPORT -> {
                callback.onFailed(CAUSE_FORMAT_NOT_SUPPORT, "Format not support")
            }
            CAUSE_SAVE_FILE_FAIL -> {
                callback.onFailed(CAUSE_SAVE_FILE_FAIL, "save file error")
            }
            0 -> {
                callback.onSucceed()
            }
        }
    }

    /**
     * Reads the source from disk, or from the package when the real path does not exist, and
     * writes the output to a new temp file named by the current time plus the source suffix. JPEGs
     * with quality below 100 are re-encoded and everything else is copied as is. Success is judged
     * only by whether the temp file exists at the end.
     */
    private fun compress(path: String, quality: Int): Result {
        val pathService = appContext.getService(PathService::class.java)
        val filePath = pathService.toRealPath(path)
        val srcFile = File(filePath)
        // files that are not on disk are read from the package
        val pkgData: ByteArray?

        if (srcFile.exists()) {
            // Readability is checked only for files on disk; package data skips this check.
            if (!pathService.isReadable(srcFile)) {
                return Result(CAUSE_FILE_PERMISSION_DENIED, errMsg = "Permission denied.")
            }
            pkgData = null
        } else {
            pkgData = appContext.getService(PkgSources::class.java)
                    .syncLoadPkgFileDao(path)
            if (pkgData == null) {
                return Result(CAUSE_NO_SUCH_FILE, errMsg = "No such file.")
            }
        }

        // Runs before any MIME probe, so an unsupported suffix fails even when the data is a valid
        // image.
        val suffixName = getSuffixName(path) ?: return Result(CAUSE_DECODE_FAILED, errMsg = "decode image fail")
        val dstFile = File(pathService.currentContextTempDir, System.currentTimeMillis().toString() + suffixName)

        // The JPEG decision uses the decoded MIME type, so a ".png" path holding JPEG data is
        // still recompressed, while the output keeps the ".png" name.
        val mimeType = if (pkgData != null) getMIMEType(pkgData) else getMIMEType(filePath)
        if (pkgData != null) {
            // Quality 100 means no re-encoding: a JPEG at quality 100 takes the copy branch.
            if (mimeType == "image/jpeg" && quality < 100) {
                compressJpg(pkgData, dstFile, quality)
            } else {
                copyOtherImage(pkgData, dstFile)
            }
        } else if (mimeType == "image/jpeg" && quality < 100) {
            compressJpg(srcFile, dstFile, quality)
        } else {
            // Only the disk branch rejects undecodable data here; package data with a null MIME
            // type is copied and then judged by the existence check below.
            if (mimeType == null) {
                return Result(CAUSE_DECODE_FAILED, errMsg = "decode image fail")
            }
            copyOtherImage(srcFile, dstFile)
        }

        return if (dstFile.exists()) {
            Result(0, pathService.toSchemePath(dstFile.absolutePath))
        } else {
            Result(CAUSE_DECODE_FAILED, errMsg = "decode image fail")
        }
    }

    /**
     * Decodes the full bitmap and re-encodes it as JPEG at the given quality; the early return
     * skips the fallback only when compress ran without an IOException. When decoding gives null
     * or an IOException occurs, the finally block closes the stream and the original file is
     * copied over dstFile instead.
     */
    private fun compressJpg(srcFile: File, dstFile: File, quality: Int) {
        val bitmap = BitmapFactory.decodeFile(srcFile.absolutePath)
        if (bitmap != null) {
            var bos: FileOutputStream? = null
            try {
                bos = FileOutputStream(dstFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
                return
            } catch (e: IOException) {
                BdpLogger.e(TAG, e)
            } finally {
                if (bos != null) {
                    try {
                        // Flush comes before close so buffered output reaches the file; each step
                        // has its own try, so a failing flush still lets close run.
                        bos.flush()
                    } catch (e: IOException) {
                        BdpLogger.e(TAG, e)
                    }

                    try {
                        bos.close()
                    } catch (e: IOException) {
                        BdpLogger.e(TAG, e)
                    }

                }
            }
        }
        IOUtils.copyFile(srcFile, dstFile, false)
    }

    override fun compressImage(sources: List<String>, quality: Int, callback: ResultCallback<List<String>?>) {
        var quality = quality
        // Out-of-range quality falls back to the default, e.g. -1 or 150 both become 80.
        if (quality < 0 || quality > 100) {
            quality = DEFAULT_COMPRESS_QUALITY
        }

        // Becomes true once any source compresses with state 0.
        var ret = false
        val list = mutableListOf<Result>()
        if (sources.isEmpty()) {
            callback.onFailed(CAUSE_NO_SUCH_FILE, "sources is empty")
            return
        }
        for (path in sources) {
            val compressResult = compress(path, quality)
            ret = ret || compressResult.state == 0
            list.add(compressResult)
        }
        // One source passes its own state and message through. With several sources the call
        // succeeds if at least one did, and the list keeps input order with an empty string for
        // each failed entry, e.g. a good jpg and a missing png give [scheme path, ""]; only when
        // all fail is the fixed code 9 reported.
        if (list.size == 1) {
            list[0].apply {
                state.let { if (state == 0) callback.onSucceed(listOf(dst)) else callback.onFailed(state, errMsg) }
            }
        } else {
            if (ret) {
                val pathList = mutableListOf<String>()
                list.forEach { pathList.add(it.dst) }
                callback.onSucceed(pathList)
            } else {
                callback.onFailed(9, "批量压缩失败")
            }
        }
    }

    /**
     * Byte-array twin of the file variant: empty input returns without creating dstFile, which
     * compress then reports as CAUSE_DECODE_FAILED. Decoding goes through ToolUtils, and when it
     * gives null or the write throws IOException, the raw bytes are written instead.
     */
    private fun compressJpg(src: ByteArray, dstFile: File, quality: Int) {
        if (src.isEmpty()) {
            return
        }
        val bitmap = ToolUtils.decodeByteArray(src)
        if (bitmap != null) {
            var bos: FileOutputStream? = null
            try {
                bos = FileOutputStream(dstFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos)
                return
            } catch (e: IOException) {
                BdpLogger.e(TAG, e)
            } finally {
                if (bos != null) {
                    try {
                        bos.flush()
                    } catch (e: IOException) {
                        BdpLogger.e(TAG, e)
                    }

                    try {
                        bos.close()
                    } catch (e: IOException) {
                        BdpLogger.e(TAG, e)
                    }

                }
            }
        }
        copyOtherImage(src, dstFile)
    }

    /**
     * Maps EXIF orientation codes to the strings placed in ImageInfo; unknown values such as
     * ORIENTATION_UNDEFINED fall back to "up".
     */
    private fun orientationToString(orientation: Int): String {
        return when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> "up"
            ExifInterface.ORIENTATION_ROTATE_180 -> "down"
            ExifInterface.ORIENTATION_ROTATE_90 -> "right"
            ExifInterface.ORIENTATION_ROTATE_270 -> "left"
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> "up-mirrored"
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> "down-mirrored"
            ExifInterface.ORIENTATION_TRANSPOSE -> "left-mirrored"
            ExifInterface.ORIENTATION_TRANSVERSE -> "right-mirrored"
            else -> "up"
        }
    }

    override fun onDestroy() {

    }

    /**
     * Looks in the package first and falls back to the real file path only when the package
     * returns null. Only the header is decoded, so width, height and MIME type come from the
     * bounds pass. Any exception is logged and reported as CAUSE_INTERNAL_ERROR.
     */
    override fun getImageInfo(src: String, callback: ResultCallback<ImageInfo?>) {
        try {
            var data = appContext.getService(PkgSources::class.java).syncLoadPkgFileDao(src)
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true

            val exifOrientation: Int

            if (data == null) {
                val pathService = appContext.getService(PathService::class.java)
                val filePath = pathService.toRealPath(src)
                val srcFile = File(filePath)
                if (!srcFile.exists()) {
                    callback.onFailed(CAUSE_NO_SUCH_FILE, "No such file.")
                    return
                }
                if (!pathService.isReadable(srcFile)) {
                    callback.onFailed(CAUSE_FILE_PERMISSION_DENIED, "Permission denied.")
                    return
                }
                BitmapFactory.decodeFile(filePath, options)
                exifOrientation = ImageUtil.getExifOrientation(srcFile)
            } else {
                // An empty package entry is treated as a missing file rather than decoded.
                if (data.isEmpty()) {
                    callback.onFailed(CAUSE_NO_SUCH_FILE, "No such file.")
                    return
                }
                BitmapFactory.decodeByteArray(data, 0, data.size, options)
                val pathService = appContext.getService(PathService::class.java)
                // Orientation for package bytes is read with the temp directory passed along,
                // while the disk branch reads it from the source file directly.
                exifOrientation = ImageUtil.getExifOrientation(data, pathService.currentContextTempDir)

            }

            // Width and height are the stored pixel dimensions; the EXIF orientation is reported
            // separately and not applied to them.
            val result = ImageInfo(options.outWidth, options.outHeight, src, "", orientationToString(exifOrientation))

            // type is the MIME subtype, e.g. "image/webp" gives "webp"; a null MIME type means the
            // data could not be decoded and is reported as not an image.
            val mimeType = options.outMimeType
            val splitList = mimeType?.split("/")
            if (splitList != null && splitList.size == 2 && splitList[0] == "image") {
                result.type = splitList[1]
            } else {
                callback.onFailed(CAUSE_DECODE_FAILED, "src is not image")
                return
            }
            callback.onSucceed(result)
            // Returns here so the internal-error report below is reached only through the catch.
            return
        } catch (e: Exception) {
            BdpLogger.e(TAG, e)
        }
        callback.onFailed(CAUSE_INTERNAL_ERROR, "Failed to get image info.")
    }

    /**
     * Decodes the base64 text, checks that it forms a bitmap, and re-encodes it at quality 100
     * into a new temp file: JPEG when fileType is exactly "jpg", PNG for any other value, so
     * "jpeg" or "" give a .png file.
     */
    override fun base64ToTempFilePath(base64Data: String, fileType: String, callback: ResultCallback<String?>) {
        val data: ByteArray
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which is reported
            // as CAUSE_NO_VALID_IMAGES.
            data = Base64.decode(base64Data, Base64.DEFAULT)
        } catch (e: Exception) {
            callback.onFailed(CAUSE_NO_VALID_IMAGES, "")
            return
        }

        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
        if (bitmap == null) {
            callback.onFailed(CAUSE_DECODE_FAILED, "")
            return
        }

        val pathService = appContext.getService(PathService::class.java)
        // The timestamp plus the process-wide counter keeps names distinct when calls land in the
        // same millisecond T, giving T_1, T_2 and so on.
        val fileName = System.currentTimeMillis().toString() + "_" + createFileIndex()
        val storeUrl: File
        if (fileType == "jpg") {
            storeUrl = File(pathService.currentContextTempDir, fileName + ".jpg")
        } else {
            storeUrl = File(pathService.currentContextTempDir, fileName + ".png")
        }

        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(storeUrl)
            if (fileType == "jpg") {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
            }
            fos.flush()
        } catch (e: IOException) {
            BdpLogger.e(TAG, e)
        } finally {
            try {
                if (fos != null) {
                    fos.close()
                }
            } catch (e: IOException) {
                BdpLogger.e(TAG, e)
            }

        }
        // Write errors above are only logged, so file existence decides between success and
        // CAUSE_SAVE_FILE_FAIL.
        if (!storeUrl.exists()) {
            callback.onFailed(CAUSE_SAVE_FILE_FAIL, "")
            return
        }

        // The canonical path resolves relative parts and links before converting back to a scheme
        // path.
        val schemePath = pathService.toSchemePath(storeUrl.canonicalPath)
        callback.onSucceed(schemePath)
    }


    /**
     * sourceType is a bit set: camera alone opens image capture, gallery alone opens the media
     * picker with pick type 100, and both together show a menu dialog where the user chooses.
     */
    override fun chooseImages(activity: Activity, sourceType: Int, config: BdpAlbumConfig, callback: ResultCallback<List<BdpMediaEntity>?>) {
        val realActivity = activity ?: run {
            val curActivity = appContext.currentActivity
            if (curActivity == null) {
                callback.onFailed(CAUSE_INTERNAL_ERROR, "Can't get current activity.")
                return
            }
            curActivity
        }
        // Any overlap with a flag counts, so SOURCE_GALLERY or'ed with SOURCE_CAMERA enables the
        // dialog branch below.
        val supportGallery = sourceType and SOURCE_GALLERY > 0
        val supportCamera = sourceType and SOURCE_CAMERA > 0

        // Copies each media-library entity into the protocol BdpMediaEntity field by field; a null
        // or empty selection is reported as a cancel, the same as onCancel.
        val chooseMediaCallback = object : BdpChooseMediaCallback {
            override fun onSuccess(data: List<com.bytedance.bdp.appbase.media.BdpMediaEntity>?) {
                if (!data.isNullOrEmpty()) {
                    val resultList = ArrayList<BdpMediaEntity>(data.size)
                    data.forEach {
                        resultList.add(BdpMediaEntity(
                                it.path,
                                it.name,
                                it.time,
                                it.mediaType,
                                it.size,
                                it.id,
                                it.parentDir,
                                it.isOriginal
                        ))
                    }
                    callback.onSucceed(resultList)
                } else {
                    callback.onFailed(CAUSE_CANCEL, "Canceled")
                }
            }

            override fun onFail(reason: String?) {
                // The reason text is dropped and the caller gets "Choose failed".
                callback.onFailed(CAUSE_INTERNAL_ERROR, "Choose failed")
            }

            override fun onCancel() {
                callback.onFailed(CAUSE_CANCEL, "Canceled")
            }
        }

        if (supportCamera && !supportGallery) {
            BdpManager.getInst().getService(BdpMediaService::class.java).openImageCapture(realActivity, chooseMediaCallback)
        } else if (!supportCamera && supportGallery) {
            val albumConfigBuilder = BdpAlbumConfig.Builder(config)
            albumConfigBuilder.setPickMediaType(100)
            BdpManager.getInst().getService(BdpMediaService::class.java)
                    .startMediaPickActivity(realActivity, albumConfigBuilder.build(), chooseMediaCallback)
        } else if (supportCamera && supportGallery) {
            val dialog = ChooseMediaMenuDialog(
                realActivity,
                100,
                config.selectMaxCount,
                0,
                supportGallery,
                supportCamera,
                config.mode,
                chooseMediaCallback
            )
            dialog.show()
        }
    }

    /**
     * Builds the list handed to the previewer from the supported schemes, adding headers for
     * network URLs, and reports back the indexes of images that were dropped or look invalid.
     * Entries with an unknown scheme or a missing or unreadable local file are left out of
     * schemeUrls, while entries that fail the image check are kept but still listed as invalid.
     */
    override fun previewImage(paramsJson: String, images: List<String>, index: Int?, currentImage: String?,
                              enableLongClick: Boolean, callback: ResultCallback<List<Int>?>) {

        var startIndex = 0

        if (images.isEmpty()) {
            callback.onFailed(CAUSE_NO_VALID_IMAGES, "no valid images")
            return
        }

        val schemeUrls = mutableListOf<Pair<String, BdpNetHeaders?>>()
        val invalidIndexes = mutableListOf<Int>()
        // Positions in images of the entries kept in schemeUrls, in order.
        val keptPositions = mutableListOf<Int>()
        val previewPathService = appContext.getService(PathService::class.java)
        for ((i, url) in images.withIndex()) {
            when {
                url.startsWith("file://") -> {
                    val path = url.substring(7)
                    val previewFile = File(path)
                    if (previewFile.exists() && previewPathService.isReadable(previewFile)) {
                        schemeUrls.add(url to null)
                        keptPositions.add(i)
                        if (!ImageUtil.isImageFile(path)) {
                            invalidIndexes.add(i)
                        }
                    } else {
                        invalidIndexes.add(i)
                    }
                }
                url.startsWith("http://") || url.startsWith("https://") -> {
                    if (!ImageUtil.isImageFile(url, true)) {
                        invalidIndexes.add(i)
                    }
                    keptPositions.add(i)
                    // Network images are kept even when flagged invalid, and carry referer and
                    // User-Agent headers plus a Cookie header when CpRequestHelper builds one for
                    // that URL.
                    schemeUrls.add(url to BdpNetHeaders.Builder()
                        .addHeader("referer", CpRequestHelper.buildRequestReferer(appContext))
                        .addHeader("User-Agent", CpRequestHelper.buildRequestUserAgent(appContext))
                        .addHeaderIfNotNull("Cookie", CpRequestHelper.buildCpDomainCookie(appContext, url))
                        .build())
                }
                url.startsWith("ttfile://") -> {
                    val path = previewPathService.toRealPath(url)
                    val previewFile = File(path)
                    if (previewFile.exists() && previewPathService.isReadable(previewFile)) {
                        schemeUrls.add("file://" + path to null)
                        keptPositions.add(i)
                        if (!ImageUtil.isImageFile(path)) {
                            invalidIndexes.add(i)
                        }
                    } else {
                        invalidIndexes.add(i)
                    }
                }
                else -> invalidIndexes.add(i)
            }
        }

        // index counts positions in the caller's list, so it is shifted by the dropped entries
        // before it: with images [x with an unknown scheme, b, c] and index 2, keptPositions is
        // [1, 2], one entry is below 2, and the preview opens at c. Without index, currentImage is
        // matched against schemeUrls after the same ttfile-to-file rewrite, and no match gives 0.
        startIndex = index?.let { idx -> keptPositions.count { it < idx } } ?: if (!currentImage.isNullOrEmpty()) {
            val imgPath = if (currentImage.startsWith("ttfile://")) {
                val path = appContext.getService(PathService::class.java).toRealPath(currentImage)
                if (File(path).exists()) {
                    "file://$path"
                } else {
                    path
                }
            } else {
                currentImage
            }
            Math.max(0, schemeUrls.indexOfFirst { it.first == imgPath })
        } else {
            0
        }

        val curActivity = appContext.currentActivity
        if (curActivity == null) {
            callback.onFailed(CAUSE_INTERNAL_ERROR, "Failed to preview image.")
            return
        }

        // With long-press enabled, the previewer gets a listener that shows a bottom menu with one
        // save-to-album item; choosing it requests WRITE_EXTERNAL_STORAGE and, once granted, saves
        // the previewer's file through savePreviewImageInner.
        val longClickListener: BdpImageService.OnLongClickListener? = if (enableLongClick) {
            object : BdpImageService.OnLongClickListener {
                override fun onLongClick(activity: Activity, view: ImageView?, file: File?, uri: String, position: Int) {
                    val bottomMenuConfig = BdpBottomMenuConfig()
                    val itemBuilder = BdpBottomMenuItem.Builder()
                    val reMsg = appContext.applicationContext
                            .getResources()
                            .getString(R.string.microapp_m_save_to_album)
                    itemBuilder.setText(reMsg)
                    itemBuilder.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            appContext.getService(AuthorizationService::class.java)
                                    .authorizeManager
                                    .requestSystemPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionRequestAction() {
                                        override fun onGranted() {
                                            BdpLogger.d(TAG, "saveToAlbum uri:$uri, pos:$position")
                                            // Without a file from the previewer there is nothing
                                            // to save, so only the failure toast is shown.
                                            if (file != null) {
                                                savePreviewImageInner(file)
                                            } else {
                                                val reMsg = appContext.applicationContext
                                                        .getResources()
                                                        .getString(R.string.microapp_m_save_fail)
                                                ToastManager.getGlobalInstance().showToast(appContext.applicationContext, reMsg)
                                            }
                                        }

                                        override fun onDenied(permissions: MutableList<BdpPermissionResult>) {
                                            BdpLogger.e(TAG, "onFail")
                                            val reMsg = appContext.applicationContext
                                                    .getResources()
                                                    .getString(R.string.microapp_m_save_fail)
                                            ToastManager.getGlobalInstance().showToast(appContext.applicationContext, reMsg)
                                        }

                                    }, null)
                        }
                    })
                    bottomMenuConfig.addItem(itemBuilder.build())
                    // Creating and showing the menu dialog run on the main thread through
                    // BdpPool.postMain.
                    BdpPool.postMain {
                        BdpLogger.d(TAG, "showMenu")
                        val bdpMenu = BdpManager.getInst().getService(BdpHostBaseUIService::class.java)
                                .getBottomMenuDialog(activity, bottomMenuConfig)
                        bdpMenu.show()
                    }
                }

            }
        } else {
            null
        }

        val startResult = BdpManager.getInst()
                .getService(BdpImageService::class.java)
                .startImagePreviewActivity(curActivity, paramsJson, schemeUrls, startIndex, longClickListener)
        if (startResult) {
            // invalidIndexes holds positions in the original images list, not in schemeUrls.
            callback.onSucceed(invalidIndexes)
        } else {
            callback.onFailed(CAUSE_INTERNAL_ERROR, "Failed to preview image.")
        }
    }

    companion object {
        /**
         * Shared by every instance in the process; incrementAndGet gives concurrent callers
         * distinct values starting at 1.
         */
        private val fileIndex = AtomicInteger(0)

        fun createFileIndex(): Int {
            return fileIndex.incrementAndGet()
        }
    }
}
