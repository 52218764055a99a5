/*
 * Maps resource URLs to offline-package settings, and drives package checks and file lookups
 * against per-accessKey directories. configureRequest reads the remote resource meta from
 * GeckoGlobalManager and picks an access key by the URL's five-segment path prefix. It then fills
 * the UpdateRequest's channel, pipeline, cache and retry fields. checkAndUpdate gets a client
 * cached per accessKey in clients, sends a check for the first listed channel, and turns each
 * listener event into an UpdateCallback success or failure. Success paths find the channel
 * directory through getOfflineFilePath, which, like isChannelAvailable and getChannelVersion,
 * places internal directories under the app's files directory via resolveDir.
 */
package com.bytedance.forest.cache

import android.app.Application
import android.net.Uri
import android.util.Pair
import com.bytedance.forest.model.ForestConfig
import com.bytedance.forest.model.PipelineType
import com.bytedance.forest.model.SourceType
import com.bytedance.forest.model.UpdateRequest
import com.bytedance.forest.utils.ChannelResolver
import com.bytedance.forest.utils.ForestLog
import com.bytedance.geckox.GeckoGlobalManager
import com.bytedance.geckox.OptionCheckUpdateParams
import com.bytedance.geckox.c_2
import com.bytedance.geckox.model.CheckRequestBodyModel
import com.bytedance.geckox.model.LocalPackageModel
import com.bytedance.geckox.model.UpdatePackage
import com.bytedance.geckox.utils.j_2
import com.bytedance.geckox.utils.k_2
import org.json.JSONObject
import java.io.File

class OfflineResourceManager(private val app: Application, private val forestConfig: ForestConfig) {
    /**
     * Lazily set to app.filesDir on the first internal resolveDir call and reused afterwards.
     */
    private var cacheDir: File? = null

    /**
     * Clients keyed by accessKey, a null key included. A null value stays in the map after a
     * failed creation, and getClient treats it as absent, so creation is retried on the next
     * request.
     */
    private val clients = HashMap<String?, c_2?>()

    /**
     * Passed into every createClient call; only logs events whose name is non-empty and whose data
     * is present.
     */
    private val statisticListener = object : com.bytedance.geckox.statistic.a_2 {
        override fun a(event: String?, data: JSONObject?) {
            if (!event.isNullOrEmpty() && data != null) {
                ForestLog.i("GeckoXDepender", "event:$event,data:$data")
            }
        }
    }

    /**
     * 从requestInfo动态配置forest request
     * @param uri
     * @return true 成功配置request，同意使用离线方案；否则false
     */
    fun configureRequest(uri: Uri, url: String, request: UpdateRequest): Boolean {
        val manager = GeckoGlobalManager.inst()
        val settings = manager.h()
        val resourceMeta = settings?.resourceMeta
        if (resourceMeta == null) {
            ForestLog.i(msg = "could not get any valid resource meta")
            return false
        }
        // Example: path /a/b/c/d/e/f.js gives prefix /a/b/c/d/e. A path with fewer than five
        // segments gives an empty prefix, which then has to be a key in prefix2AccessKey to
        // continue.
        val urlPrefix = extractPathPrefix(uri.path ?: "")
        // 1. 获取 config
        val config = resourceMeta.config
        if (config == null) {
            ForestLog.i(msg = "could not get any valid config")
            return false
        }
        // 2. 获取 accessKeyName
        val accessKeyName = config.prefix2AccessKey?.get(urlPrefix)
        // A missing or empty mapping for the prefix ends configuration with false and leaves the
        // request untouched.
        if (accessKeyName.isNullOrEmpty()) {
            ForestLog.i(msg = "could not get any valid access key from remote settings")
            return false
        }
        // 4. accessKey -> accessKeyConfig
        val accessKeyConfig = resourceMeta.accessKeys[accessKeyName]?.config
        // 5. accessKey/channel -> channelInfo
        if (request.channelInfo.version.isEmpty() || request.channelInfo.channel.isEmpty()) {
            // 根据 url 获取 channel 以及 version 直接赋值给 request
            val packageInfo = ChannelResolver.instance.resolve(url, urlPrefix)
            // The resolver result is used only when it supplies both channel and version, and only
            // then is the request marked REMOTE. A request that already has both values keeps
            // them.
            if (packageInfo != null && packageInfo.channel.isNotEmpty() && packageInfo.version.isNotEmpty()) {
                request.sourceType = SourceType.REMOTE
                request.channelInfo.channel = packageInfo.channel
                request.channelInfo.version = packageInfo.version
            }
        }
        // Looked up with the channel that may have just been filled in above, so this step must
        // come after the resolver. A missing accessKey or channel entry leaves channelConfig null
        // and falls back to the wider settings.
        val channelInfo = resourceMeta.accessKeys[accessKeyName]?.channels?.get(request.channelInfo.channel)
        // 6. channel -> channelConfig
        val channelConfig = channelInfo?.config
        // 配置 forestRequest
        // 6. channel > accessKey > config
        val pipeline = channelConfig?.pipeline ?: accessKeyConfig?.pipeline ?: config.pipeline
        // A null or empty pipeline leaves request.pipeline as it was. Otherwise it is rebuilt in
        // the remote order, skipping null entries and unknown types.
        if (!pipeline.isNullOrEmpty()) {
            request.pipeline.clear()
            for (options in pipeline) {
                if (options == null) {
                    continue
                }
                val result = request.pipeline

                when (options.type) {
                    1 /* gecko */ -> {
                        result.add(PipelineType.GECKO)
                        // An update value of 1 or 2 turns needsUpdate on, and any other value
                        // turns it off; with several gecko entries the last one wins.
                        request.needsUpdate = options.update in(listOf(1, 2))
                    }
                    2 /* cdn */ -> {
                        result.add(PipelineType.CDN)
                        // Caching stays on unless noCache is exactly 1.
                        request.useCache = options.noCache != 1
                    }
                    3 /* builtin */ -> {
                        result.add(PipelineType.BUILTIN)
                    }
                    else -> {
                    }

                }
            }
        }

        val cdnFallback = channelConfig?.cdnFallback ?: accessKeyConfig?.cdnFallback ?: config.cdnFallback
        if (cdnFallback != null) {
            if (cdnFallback.domains != null) {
                // maxAttempts is copied only when the chosen fallback lists domains. The fallback
                // level is picked in the same channel > accessKey > config order as the pipeline.
                request.maxAttempts = cdnFallback.maxAttempts
            }
        }
        // True once an access key was found, even when no channel config or pipeline was applied.
        return true
    }

    private fun getClient(request: UpdateRequest): c_2? {
        val accessKey = request.channelInfo.accessKey
        // A stored null and an absent key both lead to a new createClient call.
        var client = clients[accessKey]
        if (client == null) {
            client = createClient(request)
            clients[accessKey] = client
        }
        return client
    }

    companion object

    private fun createClient(request: UpdateRequest): c_2? {
        var client: c_2? = null
        val accessKey = request.channelInfo.accessKey
        val config = forestConfig.getResourceConfig(accessKey)
        val accessGroup = config.accessGroup
        val offlineDir = resolveDir(config.dir, config.isInternal)
        try {
            // The root directory from forestConfig, the accessKey's ResourceConfig values, the
            // statistic listener and the resolved offline directory are passed through the chained
            // calls. The accessKey is passed twice, each time as a one-element array.
            client = c_2.a(
                com.bytedance.geckox.e_2.a_2(app)
                    .c(forestConfig.geckoRootDir)
                    .a(config.appVersion)
                    .a(config.defaultVersion) // 默认版本
                    .a(config.channelCode)
                    .a(config.appName)
                    .a(statisticListener)
                    .b(config.channelName)
                    .d(config.clientVersion)
                    .b(arrayOf(accessKey)) // 数组类型
                    .a(arrayOf(accessKey)) // 数组类型
                    .b(accessGroup)
                    .a(config.isDebug)
                    .a(offlineDir)
                    .a()
            )
        } catch (e: Exception) {
            // Creation errors are only logged. The null result makes checkAndUpdate report
            // failure.
            ForestLog.e(tag = "GeckoXDepender", msg = "GeckoClient.create error", throwable = e)
        }
        return client
    }

    private fun buildCustomParams(accessKey: String?): Map<String, Map<String, String>> {
        val customParams = LinkedHashMap<String, Map<String, String>>()
        val key = accessKey ?: ""
        val param = LinkedHashMap<String, String>()
        val config = forestConfig.getResourceConfig(accessKey)
        val version = config.businessVersion
        // Example: accessKey k with businessVersion null and defaultVersion v gives {k:
        // {business_version: v}}. A null accessKey is keyed as an empty string.
        param["business_version"] = version ?: config.defaultVersion
        customParams[key] = param
        return customParams
    }

    /**
     * 取 path 的前五段作为前缀
     *
     * path: /obj/bdm-haha/video/175666/mix_template_1585230366/res/index.html
     */
    private fun extractPathPrefix(path: String): String {
        val split = path.split("/")
        if (split.isEmpty() || split.size < 6) {
            return ""
        }
        return "/${split[1]}/${split[2]}/${split[3]}/${split[4]}/${split[5]}"
    }

    private fun resolveDir(inputDir: String?, isInternal: Boolean): File {
        // Non-internal paths are used as given. Internal ones are taken relative to app.filesDir
        // and created if missing.
        return if (!isInternal) File(inputDir) else {
            if (cacheDir == null) {
                cacheDir = app.filesDir
            }
            try {
                File(cacheDir, inputDir).apply {
                    if (!exists()) {
                        mkdirs()
                    }
                }
            } catch (e: Exception) {
                // If building or creating the internal directory throws, the raw inputDir path is
                // used instead.
                File(inputDir)
            }
        }
    }

    private fun buildCheckParams(request: UpdateRequest, lazyUpdate: Boolean, listener: com.bytedance.geckox.e.a_2):
            OptionCheckUpdateParams {
        return OptionCheckUpdateParams().setCustomParam(buildCustomParams(request.channelInfo.accessKey))
            .setListener(listener)
            .setLazyUpdate(lazyUpdate)
            .apply {
                if (request.isChannelPriority) {
                    // Priority 3 is set only for channel-priority requests; otherwise the params
                    // keep their default.
                    setChannelUpdatePriority(3)
                }
            }
    }

    fun isChannelAvailable(rootDir: String, accessKey: String, channel: String): Boolean{
        // An empty accessKey or channel returns false without touching the file system. Otherwise
        // the channel counts as available when j_2.b returns non-null for the resolved directory.
        return if (accessKey.isEmpty() || channel.isEmpty()) false else {
            val offlineDir = resolveDir(rootDir, forestConfig.getResourceConfig(accessKey).isInternal)
            j_2.b(offlineDir, accessKey, channel) != null
        }
    }

    fun getChannelVersion(rootDir: String, accessKey: String, channel: String): Long {
        // Resolves the directory the same way as isChannelAvailable, returning 0 for empty input
        // or a null result.
        return if (accessKey.isEmpty() || channel.isEmpty()) 0 else {
            val offlineDir = resolveDir(rootDir, forestConfig.getResourceConfig(accessKey).isInternal)
            j_2.b(offlineDir, accessKey, channel) ?: 0
        }
    }

    fun getOfflineFilePath(offlineDir: String, accessKey: String?, relativePath: String): String? {
        // Returns null for a missing accessKey or an empty relativePath.
        if (accessKey.isNullOrEmpty() || relativePath.isEmpty()) {
            return null
        }
        // A path without a leading slash, such as the bare channel name used by getChannelPath, is
        // resolved by j_2.a. A leading slash means the first segment is a channel.
        if (relativePath.indexOf("/") != 0) {
            return j_2.a(resolveDir(offlineDir, forestConfig.getResourceConfig(accessKey).isInternal),
                accessKey,
                relativePath)
        } else {
            var filePath: String? = null
            val fullPathBuilder = StringBuilder()
            // Example: /chan/js/app.js splits into empty, chan, js and app.js, so the channel is
            // chan and the builder holds /js/app.js, joined with the platform separator.
            val pathSegments = relativePath.split("/".toRegex()).toTypedArray()
            if (pathSegments.size > 1) {
                val channel = pathSegments[1]
                for (pathIndex in 2 until pathSegments.size) {
                    fullPathBuilder.append(File.separator)
                    fullPathBuilder.append(pathSegments[pathIndex])
                }
                // A relativePath of just / yields an empty channel, so the method returns null.
                if (channel.isNotEmpty()) {
                    // 响应的channel
                    try {
                        val accessKeyDir =
                            File(resolveDir(offlineDir, forestConfig.getResourceConfig(accessKey).isInternal),
                                accessKey)
                        // The accessKey and channel directories are created on demand, so a lookup
                        // can leave empty directories behind.
                        if (!accessKeyDir.exists()) {
                            accessKeyDir.mkdirs()
                        }
                        val accessKeyDirPath = accessKeyDir.absolutePath
                        val channelDir = File(accessKeyDirPath, channel)
                        if (!channelDir.exists()) {
                            channelDir.mkdirs()
                        }
                        // A null from k_2.a for the channel directory returns null. Otherwise the
                        // result looks like <dir>/<accessKey>/chan/<curVersion>/res/js/app.js.
                        val curVersion = k_2.a(channelDir) ?: return null
                        filePath =
                            accessKeyDirPath + File.separator + channel + File.separator + curVersion + File.separator + "res"
                        if (fullPathBuilder.isNotEmpty()) {
                            filePath += fullPathBuilder.toString()
                        }
                    } catch (throwable: Throwable) {
                        // Any error leaves filePath null, and that null is returned.
                        throwable.printStackTrace()
                    }
                }
            }
            return filePath
        }
    }

    fun checkAndUpdate(request: UpdateRequest, channelList: List<String>, lazyUpdate: Boolean, callback: UpdateCallback?) {
        val accessKey = request.channelInfo.accessKey
        val eventListener = object : com.bytedance.geckox.e.a_2() {
            override fun a(requestMap: Map<String, List<Pair<String, Long>>>?, throwable: Throwable?) {
                ForestLog.e(
                    tag = "GeckoXDepender",
                    msg = "onCheckServerVersionFail:requestMap:$requestMap", throwable = throwable)
                // Every failure event passes the engine's throwable through, or a new Throwable
                // when none is given, always together with the whole channelList.
                callback?.onFailure(channelList, throwable ?: Throwable("geckox update failed", throwable))
            }

            override fun a(
                requestMap: Map<String, List<Pair<String, Long>>>?,
                responseMap: MutableMap<String, List<UpdatePackage>>?
            ) {
                super.a(requestMap, responseMap)
                ForestLog.i(
                    tag = "GeckoXDepender",
                    msg = "onCheckServerVersionSuccess:requestMap:$requestMap responseMap:$responseMap")
                // 4. 没触发更新的返回给调用方
                val noNeedToUpdate: MutableList<String> = ArrayList()
                // Channels in channelList that do not appear among the response packages for this
                // accessKey are treated as current. Each gets its own onSuccess with its resolved
                // path, so one call can produce several onSuccess callbacks.
                for (c in channelList) {
                    val updatePackages = responseMap?.get(accessKey)
                    var hasThisChannel = false
                    updatePackages?.forEach {
                        if (it.channel == c) {
                            hasThisChannel = true
                            return@forEach
                        }
                    }
                    if (!hasThisChannel) {
                        noNeedToUpdate.add(c)
                    }
                }
                noNeedToUpdate.forEach {
                    callback?.onSuccess(channelList, getChannelPath(it))
                }
            }

            override fun a(localPackage: LocalPackageModel?) {
                super.a(localPackage)
                ForestLog.d(tag = "GeckoXDepender", msg = "onLocalNewestVersion:localPackage:$localPackage")
                callback?.let {
                    // The channel name falls back from the local package to the request's channel,
                    // then to an empty string.
                    val channel = localPackage?.channel ?: request.channelInfo.channel ?: ""
                    val channelPackageDir = getChannelPath(channel)
                    it.onSuccess(channelList, channelPackageDir)
                }
            }

            override fun b(updatePackage: UpdatePackage?, throwable: Throwable?) {
                ForestLog.e(tag = "GeckoXDepender",
                    msg = "onActivateFail:updatePackage:$updatePackage", throwable = throwable)
                callback?.onFailure(channelList, throwable ?: Throwable("geckox update failed", throwable))
            }

            override fun a(updatePackage: UpdatePackage?, throwable: Throwable?) {
                ForestLog.e(tag = "GeckoXDepender",
                    msg = "onDownloadFail:updatePackage:$updatePackage", throwable = throwable)
                callback?.onFailure(channelList, throwable ?: Throwable("geckox update failed", throwable))
            }

            override fun a(channel: String, version: Long) {
                ForestLog.i(tag = "GeckoXDepender",
                    msg = "onUpdateSuccess:channel:$channel version:$version")
                // 更新成功
                val channelAbsPath = getChannelPath(channel)
                // The path is resolved after the update, from the channel name the event reports.
                callback?.onSuccess(channelList, channelAbsPath)
            }

            override fun a(channel: String?, throwable: Throwable?) {
                ForestLog.e(tag = "GeckoXDepender",
                    msg = "onUpdateFailed:channel:$channel", throwable = throwable)
                callback?.onFailure(channelList, throwable ?: Throwable("geckox update failed", throwable))
            }

            override fun a(
                code: Int,
                requestMap: Map<String, List<Pair<String, Long>>>?,
                throwable: Throwable?
            ) {
                super.a(code, requestMap, throwable)
                ForestLog.e(tag = "GeckoXDepender",
                    msg = "onCheckRequestIntercept:code:$code requestMap:$requestMap", throwable = throwable)
                callback?.onFailure(channelList, throwable ?: Throwable("geckox request intercept", throwable))
            }

            private fun getChannelPath(channel: String): String? {
                // Uses the configured dir of the accessKey's ResourceConfig and a bare channel
                // name, so getOfflineFilePath takes its non-slash branch.
                return getOfflineFilePath(forestConfig.getResourceConfig(accessKey).dir, accessKey, channel)
            }
        }
        val client = getClient(request)
        if (client != null) {
            val accessKeyPackageList = HashMap<String, List<CheckRequestBodyModel.TargetChannel>>()
            val channelPackageList: MutableList<CheckRequestBodyModel.TargetChannel> = ArrayList()
            // Only the first entry of channelList is checked, so channelList must not be empty;
            // the remaining names only appear in callbacks.
            channelPackageList.add(CheckRequestBodyModel.TargetChannel(channelList[0]))

            // A null accessKey is sent under an empty-string key, matching buildCustomParams.
            accessKeyPackageList[accessKey ?: ""] = channelPackageList
            client.a(null, accessKeyPackageList, buildCheckParams(request, lazyUpdate, eventListener))
        }else {
            // Without a client no check is sent, and the caller gets a single failure.
            callback?.onFailure(channelList, Throwable("GeckoXClient is null"))
        }
    }
}
