/*
 * Implements the mini-app video service: it copies a readable local video into shared movie
 * storage, opens a camera or gallery chooser, and runs cancellable preloads through TTVideoEngine.
 * saveVideoToAlbum checks the path through PathService and confirms a video MIME type. It then
 * writes through MediaStore on Android Q and later, or into the public Movies directory on older
 * versions, and broadcasts a media-scan intent. createPreloadVideoTask gives each request an
 * increasing id, stores a VideoPreloadTask in a lazily created list and starts it; the task
 * reports back through stateListener, whose calls are reposted to the main thread. A task leaves
 * the list on success, on an explicit cancel or in onDestroy.
 */
package com.tt.miniapp.business.media

import android.content.ContentValues
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.context.service.operate.sync.BaseOperateResult
import com.bytedance.bdp.appbase.context.service.operate.sync.DataFetchResult
import com.bytedance.bdp.appbase.debug.DebugUtil
import com.bytedance.bdp.appbase.media.BdpChooseMediaCallback
import com.bytedance.bdp.appbase.media.BdpMediaEntity
import com.bytedance.bdp.appbase.media.BdpMediaService
import com.bytedance.bdp.appbase.media.chooser.view.ChooseMediaMenuDialog
import com.bytedance.bdp.appbase.service.protocol.media.ImageService
import com.bytedance.bdp.appbase.service.protocol.media.VideoService
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.util.IOUtils
import com.bytedance.bdp.bdpbase.util.MimeTypeUtil
import com.bytedance.bdp.serviceapi.defaults.image.BdpAlbumConfig
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo
import com.ss.ttvideoengine.PreloaderURLItem
import com.ss.ttvideoengine.PreloaderVidItem
import com.ss.ttvideoengine.PreloaderVidItemListener
import com.ss.ttvideoengine.PreloaderVideoModelItem
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoInfo
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef
import com.tt.miniapp.video.common.VideoUrlDepend
import com.tt.miniapp.video.player.TTPlayerInitializer
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.OutputStream
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance serves one BdpAppContext, whose appId becomes the task key prefix and whose
 * current activity hosts the choosers.
 */
class VideoServiceImpl(context: BdpAppContext) : VideoService(context) {

    /**
     * 保存视频至相册
     */
    override fun saveVideoToAlbum(filePath: String, callback: ResultLessCallback) {
        // An empty path fails with CAUSE_NO_SUCH_FILE before PathService is consulted.
        if (TextUtils.isEmpty(filePath)) {
            callback.onFailed(VideoService.CAUSE_NO_SUCH_FILE, "No such file.")
            return
        }
        var pathService = appContext.getService(PathService::class.java)
        // Read permission is checked on the mini-app path, and only then is that path mapped to a
        // real file-system path.
        if (!pathService.isReadable(filePath)) {
            callback.onFailed(CAUSE_FILE_PERMISSION_DENIED, "No read permission.")
            return
        }
        val file = File(pathService.toRealPath(filePath))
        if (!file.exists()) {
            callback.onFailed(CAUSE_NO_SUCH_FILE, "No such file.")
            return
        }

        try {
            val metaRetriever = MediaMetadataRetriever()
            // The retriever is released in finally even when setDataSource throws; such a
            // RuntimeException reaches the outer catch and is reported as an unsupported format.
            var mimeType = try {
                metaRetriever.setDataSource(file.absolutePath)
                metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            } finally {
                metaRetriever.release()
            }
            // Only below Android Q does a missing metadata type fall back to a guess from the file
            // name; on Q and later a null type leads to rejection.
            if (mimeType == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mimeType = MimeTypeUtil.getMimeType(file.absolutePath)
            }
            val fields = if (mimeType != null) {
                mimeType.split("/")
            } else {
                null
            }
            // The type must split into exactly two parts with "video" first: "video/mp4" gives
            // ["video", "mp4"] and passes, while "audio/mp4", or a value with no slash, fails.
            if (fields == null || fields.size != 2 || fields[0] != "video") {
                callback.onFailed(CAUSE_FORMAT_NOT_SUPPORT, "Format not support")
                return
            }

            // The application context supplies the content resolver and sends the broadcast, so no
            // activity is needed from here on.
            var appContext = appContext.applicationContext

            val fileUri =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    var contentResolver = appContext.contentResolver
                    val  sharedVideoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    val resolvedVideoDetails = ContentValues().apply {
                        put(MediaStore.Video.Media.TITLE, file.name)
                        // This MIME value comes from MimeTypeUtil on the file, not from the
                        // metadata value checked above.
                        put(MediaStore.Video.Media.MIME_TYPE, MimeTypeUtil.getMimeType(file))
                    }
                    val fileUri = contentResolver.insert(sharedVideoCollection, resolvedVideoDetails)
                    if (fileUri != null) {
                        IOUtils.copy(FileInputStream(file), contentResolver.openOutputStream(fileUri))
                    }
                    fileUri
                } else {
                    // Before Q the copy goes into the public Movies directory under the original
                    // name, and FileOutputStream replaces any existing file of that name.
                    val rootDir =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
                    val albumDir = File(rootDir)
                    if (!albumDir.exists()) {
                        albumDir.mkdir()
                    }
                    val saveFile = File(albumDir, file.name)
                    val outputStream: OutputStream = FileOutputStream(saveFile)
                    IOUtils.copyFile(FileInputStream(file), outputStream)
                    Uri.fromFile(saveFile)
                }
            // Only the Q branch can produce a null uri here; the older branch always returns a
            // file uri.
            if (fileUri == null) {
                callback.onFailed(CAUSE_INTERNAL_ERROR, "Save failed")
                return
            }

            /**
             * 通知相册更新配置
             * <p>
             * 这样在相册中立马可以查到
             */
            appContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri))
        } catch (e: FileNotFoundException) {
            // A FileNotFoundException from opening either stream ends here, reporting a missing
            // file and logging through DebugUtil.
            callback.onFailed(ImageService.CAUSE_NO_SUCH_FILE, "File not exists")
            DebugUtil.logOrThrow("MiniAppSchemaParseHelper", e)
            return
        } catch (e: RuntimeException) {
            // Any other runtime failure, from the retriever, the insert or the copy, is reported
            // as an unsupported format.
            callback.onFailed(CAUSE_FORMAT_NOT_SUPPORT, "Format not support")
            return
        }

        // Success is reported only after the scan broadcast has been sent without an exception.
        callback.onSucceed()
    }

    override fun onDestroy() {
        // Every tracked preload is cancelled in the engine and the list is emptied; reading
        // preloadTasks here creates the lazy list if it was never used.
        preloadTasks.forEach {
            it.cancel()
        }
        preloadTasks.clear()
    }

    override fun cancelPreloadVideoTask(taskId: Int): BaseOperateResult {
        // The lookup is linear by id; an unknown or already finished id also returns OK.
        val task = preloadTasks.find {
            it.taskId == taskId
        }
        if (task != null) {
            task.cancel()
            preloadTasks.remove(task)
            return BaseOperateResult.createOK()
        }

        return BaseOperateResult.createOK()
    }

    override fun createPreloadVideoTask(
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
    ): DataFetchResult<Int> {
        // A missing appId gives an empty prefix.
        val keyPrefix: String = appContext.appInfo.appId ?: ""
        // Ids start at 0 and grow by one per call on this instance, so the third task gets id 2;
        // ids are not reused.
        val taskId = preloadTaskCount++
        val videoPreloadTask = VideoPreloadTask(
            keyPrefix,
            taskId,
            size,
            src,
            vid,
            apiVersion,
            authToken,
            vidDataSourceUrl,
            videoModel,
            resolution
        )
        // The task is tracked before it starts, so cancelPreloadVideoTask and onDestroy can reach
        // it while the engine works.
        preloadTasks.add(videoPreloadTask)
        // The listener is attached before start because notifyIllegalArguments can fire
        // synchronously inside start; each state is posted to the main thread before the caller's
        // callbacks run.
        videoPreloadTask.stateListener = { state, exception ->
            BdpPool.postMain {
                when (state) {
                    VideoPreloadTask.State.ERROR -> {
                        // On error the task stays in the list, so a later cancel or onDestroy
                        // still passes its key to the engine.
                        onFailed?.invoke(videoPreloadTask.taskId, exception!!)
                    }

                    VideoPreloadTask.State.SUCCEED -> {
                        onSucceed?.invoke(videoPreloadTask.taskId)
                        //NOTE 预加载成功不需要再取消
                        preloadTasks.remove(videoPreloadTask)
                    }
                }
            }
        }
        videoPreloadTask.start()
        // The id is returned at once; the outcome arrives later through onSucceed or onFailed.
        return DataFetchResult.createOK(videoPreloadTask.taskId)
    }

    override fun chooseVideo(sourceType: Int, maxDuration: Int, callback: ResultCallback<List<String>>) {
        val activity = appContext.currentActivity
        if (activity == null) {
            callback.onFailed(CAUSE_INTERNAL_ERROR, "Can't get current activity.")
            return
        }
        // sourceType is a bit mask: with both SOURCE_GALLERY and SOURCE_CAMERA set, both flags are
        // true and the menu dialog is shown.
        val isSupportAlbum = (sourceType and ImageService.SOURCE_GALLERY) > 0
        val isSupportCamera = (sourceType and ImageService.SOURCE_CAMERA) > 0
        val listener = object : BdpChooseMediaCallback {
            override fun onCancel() {
                callback.onFailed(CAUSE_CANCEL, "Canceled")
            }

            override fun onFail(error: String?) {
                callback.onFailed(CAUSE_INTERNAL_ERROR, "Choose failed")
            }

            // Only the entity paths are forwarded; a null or empty list is reported as an internal
            // error.
            override fun onSuccess(entities: MutableList<BdpMediaEntity>?) {
                if (entities == null || entities.isEmpty()) {
                    callback.onFailed(CAUSE_INTERNAL_ERROR, "No result return")
                } else {
                    val result = ArrayList<String>()
                    entities.forEach { item ->
                        result.add(item.path)
                    }
                    callback.onSucceed(result)
                }
            }

        }
        // Camera only opens video capture limited by maxDuration; if neither bit is set, none of
        // the three branches runs.
        if (isSupportCamera && !isSupportAlbum) {
            BdpManager.getInst().getService(BdpMediaService::class.java)
                .openVideoCapture(activity, maxDuration, listener)
        } else if (!isSupportCamera && isSupportAlbum) {
            BdpManager.getInst().getService(BdpMediaService::class.java)
                .startMediaPickActivity(activity,
                    BdpAlbumConfig.Builder()
                        .apply {
                            // The picker is limited to one item, with the same type value 102 that
                            // the menu dialog below receives.
                            setPickMediaType(102)
                            setMaxDuration(maxDuration)
                            setSelectMaxCount(1)
                        }
                        .build(),
                    listener)
        } else if (isSupportCamera && isSupportAlbum) {
            // With both sources allowed, the menu lets the user pick one, and the shared listener
            // handles every outcome.
            ChooseMediaMenuDialog(
                activity,
                102,
                1,
                maxDuration,
                isSupportAlbum,
                isSupportCamera,
                null,
                listener
            ).show()
        }
    }

    /**
     * The list is built on the first read through the preloadTasks delegate below.
     */
    private val preloadTasksDelegate = lazy {
        ArrayList<VideoPreloadTask>()
    }
    /**
     * Read and incremented only in createPreloadVideoTask.
     */
    private var preloadTaskCount = 0

    init {
        // Runs when the service is constructed, so the player cache environment is prepared before
        // any preload task can be added.
        TTPlayerInitializer.ensureCacheEnvironment(appContext)
    }

    /**
     * The delegate property is declared above, so it already exists when this property is first
     * read.
     */
    private val preloadTasks: ArrayList<VideoPreloadTask> by preloadTasksDelegate

    /**
     * Each instance represents one preload request and holds its source parameters, plus the
     * engine key that cancel needs.
     */
    class VideoPreloadTask(
        val keyPrefix: String,
        val taskId: Int,
        val size: Long,
        private val src: String?,
        private val vid: String?,
        private val apiVersion: String?,
        private val authToken: String?,
        private val vidDataSourceUrl: String?,
        private val videoModel: String?,
        private val resolution: String?
    ) {
        /**
         * Set by the service after construction; it is called from engine callbacks or
         * synchronously from start.
         */
        var stateListener: ((state: State, exception: Exception?) -> Unit)? = null

        private fun notifyPreloadSucceed() {
            stateListener?.invoke(State.SUCCEED, null)
        }

        private fun notifyIllegalArguments() {
            stateListener?.invoke(State.ERROR, IllegalArgumentException("failed to parse resource params."))
        }

        private fun notifyPreloadFailed() {
            stateListener?.invoke(State.ERROR, RuntimeException("preload failed or canceled."))
        }

        //实际TTVideoEngine需要添加的key
        private var key: String? = null

        fun cancel() {
            // Cancel uses whatever key is known at that moment; the src path sets it before adding
            // the item, while the model and vid paths set it only once the engine reports using
            // info.
            TTVideoEngine.cancelPreloadTask(key)
        }

        /*
            具体预加载策略
            1.videoModel优先
            2.vid
            3.src
            4.均无，直接回调失败
        */
        fun start() {
            // The resolution is parsed before choosing a source, although the src path does not
            // use it.
            val res = parseResolution(resolution)

            // Sources are tried in order: video model, then vid, then src; if all are empty, the
            // illegal-arguments error is reported.
            if (!videoModel.isNullOrEmpty()) {
                startFromVideoModel(videoModel, res)
            } else if (!vid.isNullOrEmpty()) {
                startFromVid(vid, apiVersion, authToken, vidDataSourceUrl, res)
            } else if (!src.isNullOrEmpty()) {
                startFromSrc(src)
            } else {
                notifyIllegalArguments()
            }
        }

        //使用获取到的VideoModel预加载
        private fun startFromVideoModel(videoModel: String, resolution: Resolution) {
            val videoRef = VideoRef()

            try {
                // Malformed JSON is ignored, leaving an unfilled VideoRef that is still passed to
                // the engine.
                videoRef.extractFields(JSONObject(videoModel))
            } catch (e: JSONException) {
                //ignored
            }
            val vm = VideoModel()
            vm.setVideoRef(videoRef)
            val item = PreloaderVideoModelItem(vm, resolution, size, false)
            //在设置VideoModel后需要通过获取到的using info来取真实key
            item.setCallBackListener(object : IPreLoaderItemCallBackListener {
                override fun preloadItemInfo(p0: PreLoaderItemCallBackInfo?) {
                    if (p0 == null) return
                    // Callback key 1 carries using-url info, and the value at field 15 of its
                    // first entry becomes the cancel key; key 2 maps to success, keys 3 and 5 to
                    // failure, and any other key is ignored.
                    when (p0.key) {
                        1 -> {
                            val usingInfos = p0.usingUrlInfos
                            if (usingInfos != null && usingInfos.size > 0) {
                                val info = usingInfos.get(0)
                                key = info.getValueStr(15)
                            }
                        }

                        2 -> notifyPreloadSucceed()
                        3, 5 -> {
                            notifyPreloadFailed()
                        }
                    }

                }
            })
            TTVideoEngine.addTask(item)
        }

        //使用vid预加载
        private fun startFromVid(
            vid: String,
            apiVersion: String?,
            authToken: String?,
            vidDataSourceUrl: String?,
            resolution: Resolution
        ) {
            // The item is built before the checks below, but it is added to the engine only if
            // they pass.
            val item = PreloaderVidItem(vid, resolution, size, false)

            // Both apiVersion and vidDataSourceUrl are required; if either is missing, the
            // illegal-arguments error is reported and nothing is added to the engine.
            if (apiVersion.isNullOrEmpty() || vidDataSourceUrl.isNullOrEmpty()) {
                notifyIllegalArguments()
                return
            }


            // A non-numeric apiVersion such as "v2" falls back to 2.
            val apiVersionInt = try {
                apiVersion.toInt()
            } catch (t: Throwable) {
                2
            }

            item.mApiVersion = apiVersionInt
            item.mListener = object : PreloaderVidItemListener {
                // The request URL is built from vidDataSourceUrl and the params supplied by the
                // engine through VideoUrlDepend; the vid and expireTime arguments are not used
                // here.
                override fun apiString(params: Map<String, String>?, vid: String?, expireTime: Int): String {
                    var url: String = vidDataSourceUrl
                    url = VideoUrlDepend.urlWithVideoId(url, params)
                    return url
                }

                override fun authString(vid: String?, expireTime: Int): String? {
                    // A null token is handed to the engine as an empty string.
                    return authToken ?: ""
                }

                override fun onUsingUrlInfos(videoInfos: List<VideoInfo>?) {
                    if (videoInfos == null || videoInfos.size == 0) return
                    val info: VideoInfo = videoInfos.get(0)
                    // Here the cancel key comes from field 15 of the first using info, which the
                    // model path reads from callback key 1.
                    key = info.getValueStr(15)
                }
            }

            item.setCallBackListener(object : IPreLoaderItemCallBackListener {
                override fun preloadItemInfo(p0: PreLoaderItemCallBackInfo?) {
                    if (p0 == null) return
                    // Only success and failure keys are handled, because the key arrives through
                    // onUsingUrlInfos above.
                    when (p0.key) {
                        2 -> {
                            notifyPreloadSucceed()
                        }

                        3, 5 -> {
                            notifyPreloadFailed()
                        }
                    }

                }
            })

            TTVideoEngine.addTask(item)
        }

        private fun parseResolution(resolution: String?): Resolution {
            // A null, empty or unmatched resolution gives SuperHigh; otherwise the first
            // resolution whose video-type name equals the input, ignoring case, wins.
            val useCancellable = if (resolution.isNullOrEmpty()) {
                Resolution.SuperHigh
            } else {
                var result = Resolution.SuperHigh
                for (res in Resolution.getAllResolutions()) {
                    if (res.toString(VideoRef.TYPE_VIDEO).equals(resolution, true)) {
                        result = res
                        break
                    }
                }
                result
            }

            return useCancellable
        }

        //使用src预加载
        private fun startFromSrc(src: String) {
            // The MD5 of the URL serves as both the engine item key and the cancel key, so it is
            // known before the item is added; two tasks with the same src share one key.
            val md5 = TTVideoEngine.computeMD5(src)
            key = md5
            val finalItem = PreloaderURLItem(md5, null, this@VideoPreloadTask.size, arrayOf(src))
            finalItem.setCallBackListener(object : IPreLoaderItemCallBackListener {
                override fun preloadItemInfo(p0: PreLoaderItemCallBackInfo?) {
                    if (p0 == null) {
                        return
                    }
                    when (p0.key) {
                        2 -> {
                            notifyPreloadSucceed()
                        }

                        3, 5 -> {
                            notifyPreloadFailed()
                        }
                    }
                }
            })
            TTVideoEngine.addTask(finalItem)
        }

        /**
         * Only terminal outcomes are modelled; a running task has no state value.
         */
        enum class State {
            SUCCEED,
            ERROR
        }
    }
}
