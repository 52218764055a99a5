package com.bytedance.bdp.appbase.service.protocol.media

import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.ContextService
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult

/**
 * The mini program's videos: choose from the album or camera, save to the album, and preload
 * videos by url or vid. Cause and source numbers are those of ImageService.
 */
abstract class VideoService(context: BdpAppContext) : ContextService<BdpAppContext>(context) {
    companion object {
        const val CAUSE_NO_SUCH_FILE = 1
        const val CAUSE_FILE_PERMISSION_DENIED = 2
        const val CAUSE_INTERNAL_ERROR = 3
        const val CAUSE_FORMAT_NOT_SUPPORT = 6
        const val CAUSE_CANCEL = 7
        const val SOURCE_CAMERA = 1
        const val SOURCE_GALLERY = 2
    }

    abstract fun chooseVideo(sourceType: Int, maxDuration: Int, callback: ResultCallback<List<String>>)

    abstract fun saveVideoToAlbum(filePath: String, callback: ResultLessCallback)

    /** Starts preloading; the task id comes back at once and again in onSucceed or onFailed. */
    abstract fun createPreloadVideoTask(
        size: Long,
        src: String?,
        vid: String?,
        apiVersion: String?,
        authToken: String?,
        vidDataSourceUrl: String?,
        videoModel: String?,
        resolution: String?,
        onSucceed: ((taskId: Int) -> Unit)?,
        onFailed: ((taskId: Int, exception: Exception) -> Unit)?
    ): DataFetchResult<Int>

    abstract fun cancelPreloadVideoTask(taskId: Int): BaseOperateResult

    interface ResultLessCallback {
        fun onSucceed()
        fun onFailed(errCode: Int, errMsg: String)
    }

    interface ResultCallback<T> {
        fun onSucceed(result: T)
        fun onFailed(errCode: Int, errMsg: String)
    }
}
