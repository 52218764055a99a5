/*
 * Declares image operations for a BdpAppContext: reading image info, saving to the album,
 * compressing a list at a given quality, writing base64 data to a temp file, previewing, and
 * choosing images from an Activity under a count limit and a BdpAlbumConfig. Every operation
 * answers through ResultCallback, whose data may be null, or through ResultLessCallback. On
 * failure, both give an error number and an optional message.
 */
package com.bytedance.bdp.appbase.service.protocol.media

import android.app.Activity
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.service.protocol.media.entity.BdpMediaEntity
import com.bytedance.bdp.appbase.service.protocol.media.entity.ImageInfo
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig

abstract class ImageService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    /**
     * Only SUCCESS and CAUSE_BATCH_SAVE_FAIL are const. Causes run from 1 to 9 but are declared
     * out of order, so check the numbers, not the positions, before adding one. SOURCE_CAMERA 1
     * and SOURCE_GALLERY 2 reuse cause values.
     */
    companion object {
        const val SUCCESS = 0
        val CAUSE_NO_SUCH_FILE: Int
            get() = 1
        val CAUSE_FILE_PERMISSION_DENIED: Int
            get() = 2
        val CAUSE_INTERNAL_ERROR: Int
            get() = 3
        val CAUSE_NO_VALID_IMAGES: Int
            get() = 5
        val CAUSE_DECODE_FAILED: Int
            get() = 4
        val CAUSE_FORMAT_NOT_SUPPORT: Int
            get() = 6
        val CAUSE_CANCEL: Int
            get() = 7
        const val CAUSE_BATCH_SAVE_FAIL = 9
        val CAUSE_SAVE_FILE_FAIL: Int
            get() = 8
        val SOURCE_GALLERY: Int
            get() = 2
        val SOURCE_CAMERA: Int
            get() = 1
    }
    abstract fun getImageInfo(path: String, callback: ResultCallback<ImageInfo?>)
    abstract fun saveImageToAlbum(path: String, callback: ResultLessCallback)
    abstract fun compressImage(paths: List<String>, quality: Int, callback: ResultCallback<List<String>?>)
    abstract fun base64ToTempFilePath(base64: String, imgFormat: String, callback: ResultCallback<String?>)
    abstract fun previewImage(
        urls: String,
        urlList: List<String>,
        indicator: Int?,
        loop: String?,
        barHidden: Boolean,
        callback: ResultCallback<List<Int>?>
    )

    abstract fun chooseImages(
        activity: Activity,
        countLimit: Int,
        albumConfig: BdpAlbumConfig,
        callback: ResultCallback<List<BdpMediaEntity>?>
    )

    interface ResultLessCallback {
        fun onSucceed()
        fun onFailed(errNo: Int, errMsg: String?)
    }

    interface ResultCallback<T> {
        fun onSucceed(data: T)
        fun onFailed(errNo: Int, errMsg: String?)
    }
}
