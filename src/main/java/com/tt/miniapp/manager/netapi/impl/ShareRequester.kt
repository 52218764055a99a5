/*
 * Turns a ShareInfoModel into share requests for the ShareNetRequester base class and writes the
 * server's answers back into that same model object. Each public request method builds parameters,
 * sends them through a superclass call inside a Chain pipeline, and maps the reply into a
 * NetResult. Exceptions inside a pipeline become a fatalError result with the Throwable attached
 * instead of being thrown. Image upload resolves a URL or a local file into a multipart body,
 * compresses local images, and retries on network errors. The Sync methods block on those same
 * chains and return null when the wait runs out.
 */
package com.tt.miniapp.manager.netapi.impl

import android.text.TextUtils
import com.bytedance.bdp.app.miniapp.business.appconfig.contextservice.AppConfigManager
import com.bytedance.bdp.app.miniapp.pkg.base.PkgSources
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.base.log.BdpLogger
import com.bytedance.bdp.appbase.base.network.BdpMultipart
import com.bytedance.bdp.appbase.chain.Accumulate
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.chain.ICnCall
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.appbase.service.protocol.host.HostInfoService
import com.bytedance.bdp.appbase.service.protocol.path.PathService
import com.bytedance.bdp.bdpbase.util.BdpMediaUtil
import com.bytedance.bdp.network.request.AuditDetailResponse
import com.bytedance.bdp.network.request.MultipartPostData
import com.bytedance.bdp.network.api.share.request.ShareMessageResponse
import com.bytedance.bdp.network.request.ShareNetRequester
import com.bytedance.bdp.network.request.ShareParams
import com.bytedance.bdp.network.request.ShareRequest
import com.bytedance.bdp.network.request.SharePostData
import com.bytedance.bdp.network.request.SharePostDataChecker
import com.bytedance.bdp.network.request.ShareTokenPost
import com.bytedance.bdp.network.request.PostJsonValidator
import com.tt.miniapp.process.bridge.InnerHostProcessBridge
import com.tt.share.ShareInfoModel
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ShareRequester(appContext: BdpAppContext) : ShareNetRequester(appContext) {
    private val TAG = "ShareRequester"

    /**
     * Read fresh on every access from the host-level app id, not the mini app's id. Any parameter
     * builder that touches it throws ReqParamError when that id is null, or NumberFormatException
     * when it is not numeric.
     */
    private val hostId: Long
        @Throws(ReqParamError::class, NumberFormatException::class)
        get() {
            val id = BdpAppInfoUtil.getInstance().appId ?: throw ReqParamError("aid is empty")
            return id.toLong()
        }

    /**
     * Looks the session up through the host process bridge, keyed by the mini app's id; a null app
     * id throws NullPointerException here.
     */
    fun getPlatformSession(): String? {
        val aid = appContext.appInfo.appId!!
        return InnerHostProcessBridge.getPlatformSession(aid)
    }

    /**
     * Uploads with no retries and waits at most 5 seconds. It returns the uploaded image URL, or
     * null on timeout, on any error, or when the reply has no data.
     */
    fun requestUploadImageSync(imgUrl: String): String? {
        return requestUploadImageFromUri(imgUrl, 0)
                .map { stringNetResult -> stringNetResult.data }
                .getOrNull(5, TimeUnit.SECONDS)
    }

    @Throws(ReqParamError::class, NumberFormatException::class, JSONException::class)
    private fun makeShareMessageParam(shareInfoModel: ShareInfoModel): ShareParams {
        val service = appContext.getService(HostInfoService::class.java)
        val params = ShareParams(hostId)
        params.title = shareInfoModel.title
        params.description = shareInfoModel.desc
        params.uri = shareInfoModel.imageUrl
        params.query = shareInfoModel.queryString
        params.shareChannel = shareInfoModel.shareType
        params.channel = shareInfoModel.innerChannel
        params.templateId = shareInfoModel.templateId
        val hostAppUserInfo = service.hostAppUserInfo
        params.uid = hostAppUserInfo.userId
        params.secUid = hostAppUserInfo.secUserId
        params.session = getPlatformSession()
        val jsonObject = JSONObject(shareInfoModel.shareExtra.toJsonString())
        val linkTitle = shareInfoModel.linkTitle
        // link_title is sent only when it is non-null and non-empty.
        if (linkTitle != null && linkTitle.isNotEmpty()) {
            jsonObject.put("link_title", linkTitle)
        }
        params.shareExtra = jsonObject
        return params
    }

    /**
     * The one timeLimit value is used for the write, connect and read timeouts alike. On success
     * the caller's model is updated in place, and that same instance is the result's data.
     */
    fun requestShareMessage(shareInfoModel: ShareInfoModel, timeLimit: Long): Chain<NetResult<ShareInfoModel?>> {
        return Chain.create()
                .runOnIO()
                .map {
                    // Parameters are built inside the chain on the IO thread, so ReqParamError,
                    // NumberFormatException or JSONException end up in catchJava below rather than
                    // at the caller.
                    val ret = ShareRequest(makeShareMessageParam(shareInfoModel))
                    ret.writeTimeout = timeLimit
                    ret.connectTimeout = timeLimit
                    ret.readTimeout = timeLimit
                    ret
                }
                .join {
                    super.requestShareMessage(it)
                }
                .map { netResult ->
                    val response = netResult.data
                            ?: return@map NetResult<ShareInfoModel?>(null, netResult.headers, netResult.errInfo)
                    // Overwrites fields on the caller's object; a reply without data leaves the
                    // model untouched.
                    updateShareInfo(shareInfoModel, response)
                    NetResult<ShareInfoModel?>(shareInfoModel, netResult.headers, netResult.errInfo)
                }
                .catchJava(Throwable::class.java, object : ICnCall<Throwable, NetResult<ShareInfoModel?>> {
                    // Any Throwable becomes a fatalError result with empty headers and the
                    // exception kept in tr.
                    override fun call(e: Throwable, flow: Flow): NetResult<ShareInfoModel?> {
                        val errInfo = ErrorInfo(DefLocalErrorCode.fatalError.code,
                                DefLocalErrorCode.fatalError.msg)
                        errInfo.tr = e
                        return NetResult(null, HashMap<String, String>(), errInfo)
                    }
                })
    }

    /**
     * Fire-and-forget: the chain is started here and returns nothing, so the outcome is only
     * visible in debug logs.
     */
    fun requestCleanShare(shareToken: String) {
        Chain.create()
                .runOnIO()
                .map {
                    val params = ShareTokenPost(hostId, shareToken)
                    params.session = getPlatformSession()
                    PostJsonValidator(params)
                }
                .join {
                    super.requestCleanShare(it)
                }
                .map { netResult ->
                    val status = netResult.data?.data?.status
                    // Only the exact status "success" counts. A null reply logs status null
                    // together with the error code.
                    if ("success" == status) {
                        BdpLogger.d(TAG, "cleanUselessShare success")
                    } else {
                        val msg = "cleanUselessShare fail err code:" + netResult.errInfo.errCode + " status:" + status
                        BdpLogger.d(TAG, msg)
                    }
                }
                .catchJava(Throwable::class.java, object : ICnCall<Throwable, Unit> {
                    // Exceptions end here with nothing logged, so a failed cleanup never reaches
                    // the caller.
                    override fun call(e: Throwable, flow: Flow) {
                    }
                })
                .start()
    }

    /**
     * makeDefaultShareParam runs on the calling thread before the chain is built. A ReqParamError
     * or NumberFormatException from hostId is therefore thrown to the caller, not turned into a
     * fatalError result.
     */
    fun requestDefShareInfo(shareInfoModel: ShareInfoModel): Chain<NetResult<ShareInfoModel?>> {
        return super.requestDefaultShareInfo(SharePostDataChecker(makeDefaultShareParam(shareInfoModel)))
                .map { netResult ->
                    val response = netResult.data
                            ?: return@map NetResult<ShareInfoModel?>(null, netResult.headers, netResult.errInfo)
                    updateDefShareInfo(shareInfoModel, response)
                    // Marks the model's inner channel as "token" only after a reply with data.
                    shareInfoModel.innerChannel = "token"
                    // Without an app config this defaults to "portrait". A config whose
                    // screenOrientation is null also ends up as 0 below.
                    val orientation: String? = if (appContext.getService(AppConfigManager::class.java).appConfig != null) {
                        appContext.getService(AppConfigManager::class.java).appConfig!!.screenOrientation
                    } else {
                        "portrait"
                    }
                    // Only the exact string "landscape" gives 1; "portrait", null or any other
                    // value gives 0.
                    shareInfoModel.shareAppInfo.orientation = if (TextUtils.equals(orientation, "landscape")) {
                        1
                    } else {
                        0
                    }
                    NetResult<ShareInfoModel?>(shareInfoModel, netResult.headers, netResult.errInfo)
                }
                .catchJava(Throwable::class.java, object : ICnCall<Throwable, NetResult<ShareInfoModel?>> {
                    // Same mapping as in requestShareMessage: fatalError, empty headers, the
                    // Throwable in tr.
                    override fun call(e: Throwable, flow: Flow): NetResult<ShareInfoModel?> {
                        val errInfo = ErrorInfo(DefLocalErrorCode.fatalError.code,
                                DefLocalErrorCode.fatalError.msg)
                        errInfo.tr = e
                        return NetResult(null, HashMap<String, String>(), errInfo)
                    }
                })
    }

    /**
     * timeLimit is the network timeout and also the wait in milliseconds. With 3000 the caller
     * blocks up to 3000 ms and gets null if the chain has not finished by then.
     */
    fun requestShareMessageSync(shareInfoModel: ShareInfoModel, timeLimit: Long): NetResult<ShareInfoModel?>? {
        return requestShareMessage(shareInfoModel, timeLimit).getOrNull(timeLimit, TimeUnit.MILLISECONDS)
    }

    /**
     * The model's imageUrl is the upload source. On success it is replaced with the server URL; on
     * failure the data is null and imageUrl is left as it was.
     */
    fun requestUploadImage(shareInfoModel: ShareInfoModel, retryCount: Int): Chain<NetResult<ShareInfoModel?>> {
        val filePath = shareInfoModel.imageUrl
        return requestUploadImageFromUri(filePath, retryCount)
                .map { netResult ->
                    val url = netResult.data
                    if (url != null) {
                        shareInfoModel.imageUrl = url
                        NetResult<ShareInfoModel?>(shareInfoModel, netResult.headers, netResult.errInfo)
                    } else {
                        NetResult<ShareInfoModel?>(null, netResult.headers, netResult.errInfo)
                    }
                }
    }

    private fun requestUploadImageFromUri(filePath: String, retryCount: Int): Chain<NetResult<String>> {
        // Shared between the two chain steps: set in the map step, read with !! in nullJoin.
        var part: BdpMultipart? = null
        val uploadRequest = Chain.create()
                .runOnIO()
                .map {
                    // Null means the image could not be resolved to a readable file.
                    val multipart = makeUploadParam(appContext, filePath)
                    if (multipart != null) {
                        part = multipart
                        // Returning null passes control to the nullJoin step. Otherwise the
                        // reqParamError result below becomes the chain's outcome.
                        null
                    } else {
                        val errInfo = ErrorInfo(
                                DefLocalErrorCode.reqParamError.code,
                                DefLocalErrorCode.reqParamError.msg)
                        NetResult<String>(null, null, errInfo)
                    }
                }
                .nullJoin {
                    // Only the url field of the upload reply is kept; a reply without data gives a
                    // null URL with the original error info.
                    super.requestUploadImageForShare(MultipartPostData(part!!))
                            .map { netResult ->
                                val response = netResult.data
                                        ?: return@map NetResult<String>(null, netResult.headers,
                                                netResult.errInfo)
                                NetResult(response.data.url, netResult.headers, netResult.errInfo)
                            }
                }
                .catchJava(Throwable::class.java, object : ICnCall<Throwable, NetResult<String>> {
                    // Maps any Throwable, including one from part!!, to fatalError. That code is
                    // not the network error code, so the retry loop below does not rerun it.
                    override fun call(e: Throwable, flow: Flow): NetResult<String> {
                        val errInfo = ErrorInfo(DefLocalErrorCode.fatalError.code,
                                DefLocalErrorCode.fatalError.msg)
                        errInfo.tr = e
                        return NetResult(null, HashMap<String, String>(), errInfo)
                    }
                })
        // Runs the upload again on network errors, at most retryCount extra times.
        return Chain.create()
                .foldJoin(0) { _, acc: Accumulate<Int> ->
                    uploadRequest.map { result ->
                        if (result.errInfo.errCode == DefLocalErrorCode.netError.code
                                && acc.acc < retryCount) {
                            // Worked example: with retryCount 2 and a network error on every
                            // attempt, acc goes 0, 1, 2, and the third failure is returned. With
                            // retryCount 0, as the Sync upload uses, nothing is retried. Any other
                            // error code is returned at once.
                            acc.acc = acc.acc + 1
                            acc.fold()
                        }
                        result
                    }
                }
    }

    /**
     * A server field overwrites the model only when it is non-empty; empty ones keep the caller's
     * values.
     */
    private fun updateShareInfo(shareInfoModel: ShareInfoModel, response: ShareMessageResponse) {
        response.data.let {
            if (!TextUtils.isEmpty(it.title)) {
                shareInfoModel.title = it.title
            }
            if (!TextUtils.isEmpty(it.description)) {
                shareInfoModel.desc = it.description
            }
            if (!TextUtils.isEmpty(it.shareToken)) {
                shareInfoModel.shareToken = it.shareToken
            }
            if (!TextUtils.isEmpty(it.imageUrl)) {
                shareInfoModel.imageUrl = it.imageUrl
            }
            if (!TextUtils.isEmpty(it.miniImageUrl)) {
                shareInfoModel.miniImageUrl = it.miniImageUrl
            }
            if (!TextUtils.isEmpty(it.outerShareUrl)) {
                shareInfoModel.outerShareUrl = it.outerShareUrl
            }
            // Starts empty, so a reply with no or invalid shareExtra clears the model's extra
            // instead of keeping the old one.
            var json = JSONObject()
            if (!TextUtils.isEmpty(it.shareExtra)) {
                try {
                    json = JSONObject(it.shareExtra)
                } catch (e: JSONException) {
                    // Invalid JSON is only logged and falls back to the empty object.
                    BdpLogger.e(TAG, "", e)
                }
            }
            shareInfoModel.shareExtra.replace(json)
        }
    }

    /**
     * Returns null when a local path cannot be read either directly or after extraction from the
     * package sources.
     */
    private fun makeUploadParam(context: BdpAppContext, filePath: String): BdpMultipart? {
        val builder = BdpMultipart.Builder()
        initCommonParams(builder)
        // Any string starting with "http", https included, is sent as a remote image_url and never
        // read from disk.
        if (filePath.startsWith("http")) {
            builder.addPart("image_url", filePath)
        } else {
            val pathService = context.getService(PathService::class.java)
            var realFilePath = pathService.toRealPath(filePath)
            var file: File = File(realFilePath)
            // The path is first mapped to a real path; only when that file is unreadable or
            // missing is it extracted from the package.
            if (!pathService.isReadable(file) || !file.exists()) {
                // Extraction returning null ends the upload with a null multipart.
                realFilePath = context.getService(PkgSources::class.java).syncExtractFile(
                        filePath) ?: return null
                file = File(realFilePath)
                if (!pathService.isReadable(file) || !file.exists()) {
                    return null
                }
            }
            // The size limit passed is 200 * 1024 = 204800.
            val compressedPath = BdpMediaUtil.compressImg(realFilePath, 200 * 1024)
            var compressedFile = File(compressedPath)
            // If compression produced nothing readable, the uncompressed file is uploaded instead.
            if (!pathService.isReadable(compressedFile) || !compressedFile.exists()) {
                compressedFile = file
            }
            builder.addPart("image_file", BdpMultipart.FilePart(compressedFile, "image/*"))
        }
        return builder.build()
    }

    /**
     * Reading hostId here can throw ReqParamError or NumberFormatException while the body is
     * built. The same device id is sent under both did and device_id.
     */
    private fun initCommonParams(builder: BdpMultipart.Builder) {
        val appInfo = BdpAppInfoUtil.getInstance()
        val deviceId = appInfo.deviceId
        builder.addPart("host_id", hostId.toString())
        builder.addPart("app_id", appContext.appInfo.appId)
        builder.addPart("os", "android")
        builder.addPart("did", deviceId)
        builder.addPart("device_id", deviceId)
        val curAid = appContext.appInfo.appId!!
        val session = InnerHostProcessBridge.getPlatformSession(curAid)
        // The session part is left out entirely when the bridge returns null or empty.
        if (!TextUtils.isEmpty(session)) {
            builder.addPart("session", session)
        }
    }

    /**
     * Updates only title, description and image URL, each only when the server value is non-empty.
     */
    private fun updateDefShareInfo(shareInfoModel: ShareInfoModel, response: AuditDetailResponse) {
        response.data.let {
            if (!TextUtils.isEmpty(it.title)) {
                shareInfoModel.title = it.title
            }
            if (!TextUtils.isEmpty(it.description)) {
                shareInfoModel.desc = it.description
            }
            if (!TextUtils.isEmpty(it.imageUrl)) {
                shareInfoModel.imageUrl = it.imageUrl
            }
        }
    }

    /**
     * Unlike makeShareMessageParam, uri is set only when imageUrl is non-empty, and no share
     * channel, user ids or share extra are sent.
     */
    @Throws(ReqParamError::class, NumberFormatException::class)
    private fun makeDefaultShareParam(shareInfoModel: ShareInfoModel): SharePostData {
        val params = SharePostData(hostId)
        params.title = shareInfoModel.title
        params.description = shareInfoModel.desc
        if (!TextUtils.isEmpty(shareInfoModel.imageUrl)) {
            params.uri = shareInfoModel.imageUrl
        }
        params.query = shareInfoModel.queryString
        params.channel = shareInfoModel.innerChannel
        params.templateId = shareInfoModel.templateId
        params.session = getPlatformSession()
        return params
    }
}
