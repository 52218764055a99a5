/*
 * Fetches mini-app meta over the network, either for one app or as a batch, by wrapping the
 * callback-based requests of the base class in `Chain` steps. Each step suspends the flow until
 * the request callback resumes it with a `NetResult`, and the next step parses the JSON into
 * `MiniAppMetaInfo` objects stamped with timing and the request URL. The `doRequest` override
 * copies each request's URL into the response headers under `__request_url__`, and both parsing
 * steps read it back from there. The single-app path also reports start and result events and
 * rethrows any failure after reporting it.
 */
package com.bytedance.bdp.app.miniapp.pkg.requester

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import com.bytedance.bdp.app.miniapp.base.helper.MiniAppVersionHelper
import com.bytedance.bdp.app.miniapp.basebundle.MiniAppBaseBundleManager
import com.bytedance.bdp.app.miniapp.pkg.TeaEvent
import com.bytedance.bdp.app.miniapp.pkg.app.MetaSource
import com.bytedance.bdp.app.miniapp.pkg.app.MiniAppMetaInfo
import com.bytedance.bdp.app.miniapp.pkg.base.ErrorCodeEvent
import com.bytedance.bdp.appbase.base.bdptask.BdpTrace
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.chain.Flow
import com.bytedance.bdp.appbase.errorcode.ErrorCode
import com.bytedance.bdp.appbase.meta.impl.meta.BaseMetaRequester
import com.bytedance.bdp.appbase.meta.impl.pkg.TriggerType
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.RequestCallback
import com.bytedance.bdp.bdpbase.manager.BdpManager
import com.bytedance.bdp.bdpbase.schema.SchemaInfo
import com.bytedance.bdp.bdpbase.util.ProcessUtil
import com.bytedance.bdp.bdpbase.util.TTCodeHolder
import com.bytedance.bdp.cache.query.AppidDataResult
import com.bytedance.bdp.cache.query.QueryAppidListParams
import com.bytedance.bdp.cache.query.QueryAppidParams
import com.bytedance.bdp.cache.query.QueryListData
import com.bytedance.bdp.cache.query.QueryVersionAppidParams
import com.bytedance.bdp.cache.query.VersionDataResult
import com.bytedance.bdp.serviceapi.defaults.network.BdpNetworkService
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import com.bytedance.bdp.serviceapi.defaults.network.BdpResponse
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MiniAppMetaRequester (context: Context, triggerType: TriggerType): BaseMetaRequester(context, triggerType) {

    companion object {
        const val TAG = "MiniAppMetaRequester"
    }

    /**
     * Yields the fixed batch URL only when `getMetaHostType()` returns 2, and null for any other
     * host type, in which case `requestMiniAppBatchMeta` leaves the params' tags unset.
     */
    private val batchMetaUrl: String?
        get() {
            // Only meta host type 2 is redirected to a separate batch meta endpoint
            var batchMetaUrl: String? = "https://developer.gateway.example/api/apps/BatchMeta"
            if (getMetaHostType() != 2) {
                 batchMetaUrl = null
            }
            return batchMetaUrl
        }
    override val bdpJsSdkVersionParam: String? get() {
        return MiniAppBaseBundleManager.currentVersionInfo.updateVersionStr
    }
    /**
     * Reports the same base bundle `updateVersionStr` as `bdpJsSdkVersionParam`, so both JS SDK
     * parameters always match.
     */
    override val tmaJsSdkVersionParam: String? get() {
        return   MiniAppBaseBundleManager.currentVersionInfo.updateVersionStr
    }
    override val bdpSdkVersionParam: String? get() {
        return MiniAppVersionHelper.getMiniAppSdkVersion()
    }

    /**
     * Builds a two-step chain that sends one batch request and turns each returned JSON string
     * into a `MiniAppMetaInfo`, in response order.
     */
    fun requestMiniAppBatchMeta(params: QueryAppidListParams): Chain<List<MiniAppMetaInfo>> {
        val batchMetaUrl = batchMetaUrl
        batchMetaUrl?.let {
            val uri = Uri.parse(it)
            params.appidTag = uri.path
            params.versionTag = it
        }
        // `LongRef` lets the lambdas share mutable start times. Both stay 0 until the first step
        // actually runs, so the timing covers chain execution, not chain construction.
        val startCpuTime = Ref.LongRef()
        startCpuTime.element = 0
        val startTimeStamp = Ref.LongRef()
        startTimeStamp.element = 0
        return Chain.create().map { flow: Flow, _: Any ->
            startCpuTime.element = SystemClock.elapsedRealtime()
            startTimeStamp.element = System.currentTimeMillis()
            // The suspension handle is created before the request is sent because the callback
            // resumes it. `value.suspend()` then makes the network result the output of this step.
            val value = flow.suspendChain<NetResult<QueryListData>>()
            super@MiniAppMetaRequester.requestBatchMeta(
                params,
                object : RequestCallback<QueryListData> {
                    override fun onResult(result: NetResult<QueryListData>) {
                        value.resume(result)
                    }
                })
            value.suspend()
        }.trace("got batch meta request result")
            .map<List<MiniAppMetaInfo>> { flow: Flow, result: NetResult<QueryListData> ->
                val data = result.data
                // A missing body or a missing list fails the chain with `META.NULL`, carrying the
                // server's error message and trace.
                val stringList = data?.data
                    ?: throw ErrorCodeEvent(
                        ErrorCode.META.NULL,
                        result.errInfo.msg, result.errInfo.tr
                    )
                val list: MutableList<MiniAppMetaInfo> = ArrayList<MiniAppMetaInfo>()
                // Each entry is parsed with `JSONObject(str)`, so one malformed entry throws and
                // fails the whole batch. An empty list yields an empty result. The stop time is
                // taken per entry, so later entries can record later stop times.
                for (str in stringList) {
                    val headersMap = result.headers
                    val requestUrl = headersMap?.get("__request_url__")
                    BdpTrace.appendTrace("requestMiniAppMeta success", null)
                    val holder = TTCodeHolder.getCode(context)
                    val encryKey = holder.i
                    val encryIV = holder.v
                    val metaInfoJson = JSONObject(str)
                    // Batch entries are always created as the current version type, whatever the
                    // requested versions were.
                    val metaInfo = MiniAppMetaInfo.create(
                        metaInfoJson,
                        encryKey,
                        encryIV,
                        SchemaInfo.VersionType.current,
                        triggerType,
                        MetaSource.Net
                    )
                    metaInfo.stopCpuTime = SystemClock.elapsedRealtime()
                    metaInfo.stopTimeStamp = System.currentTimeMillis()
                    metaInfo.startCpuTime = startCpuTime.element
                    metaInfo.startTimeStamp = startTimeStamp.element
                    metaInfo.requestUrl = requestUrl
                    list.add(metaInfo)
                }
                // Returns a fresh copy rather than the list that was being built.
                ArrayList(list)
            }
    }

    /**
     * Sends one meta request for the schema's app and version. For tech type 16 it uses the live
     * endpoint and adapts that response to the regular shape. It then parses the result and, in
     * the final step, reports success or failure before passing the outcome on.
     */
    fun requestMiniAppMeta(info: SchemaInfo): Chain<MiniAppMetaInfo> {

        val params = QueryVersionAppidParams(
            info.versionType.name,
            info.appId
        )

        // The token travels in `tag`. The live path forwards it as `extra`.
        params.tag = info.token

        val url = getMetaUrl(context)
        url?.let {
            val uri = Uri.parse(it)
            params.note = uri.path
            params.label = it
        }
        // Only silent triggers attach the network service's dye header, and only when the service
        // returns a name/value pair. It becomes a one-entry `extra` map.
        if (triggerType === TriggerType.silence) {
            val dyeRequestTag = BdpManager.getInst()
                .getService(BdpNetworkService::class.java).getDyeRequestTagHeader(true)
            if (dyeRequestTag != null) {
                val dyeParams: MutableMap<String, String> = HashMap()
                dyeParams[dyeRequestTag.first] = dyeRequestTag.second
                params.extra = dyeParams
            }
        }
        val startCpuTime = Ref.LongRef()
        startCpuTime.element = 0
        val startTimeStamp = Ref.LongRef()
        startTimeStamp.element = 0
        return Chain.create().trace("start request meta").map { flow: Flow, _: Any ->
            TeaEvent.metaRequestStart(info, triggerType)
            startCpuTime.element = SystemClock.elapsedRealtime()
            startTimeStamp.element = System.currentTimeMillis()
            val value = flow.suspendChain<NetResult<AppidDataResult>>("requestMiniAppMeta suspend")
            // tech type 16 is served by the live meta endpoint
            if (info.techType == 16) {
                // The live request carries only version, app id and token. The URL tags and the
                // dye header set above are not passed on.
                val liveParams = QueryAppidParams(
                    params.queryVersion,
                    params.queryAppid
                )
                liveParams.extra = params.tag

                super.requestLiveMeta(
                    liveParams,
                    object : RequestCallback<VersionDataResult> {
                        override fun onResult(result: NetResult<VersionDataResult>) {
                            val data = result.data?.let {
                                // Mutates the live response in place. In every package object that
                                // has a `urls` array, the array is moved to the key `path`.
                                // Packages without `urls`, and responses without `packages`, pass
                                // through unchanged.
                                val pkgs = it.data.optJSONObject("packages")
                                if(pkgs != null) {
                                    val keys = pkgs.keys()
                                    while (keys.hasNext()) {
                                        val key = keys.next()
                                        val pkgInfo = pkgs.optJSONObject(key)
                                        if (pkgInfo != null) {
                                            val urls = pkgInfo.optJSONArray("urls");
                                            if (urls != null) {
                                                pkgInfo.put("path", urls)
                                                pkgInfo.remove("urls")
                                            }
                                        }
                                    }
                                }
                                // A null body stays null here, and the next step then turns it
                                // into a `META.NULL` error.
                                AppidDataResult(it.data, it._rawJson_)
                            }
                            // Rewraps the result with the original origin, headers and error info,
                            // so the parsing step treats live and regular responses the same way.
                            value.resume(
                                NetResult<AppidDataResult>(
                                    data,
                                    result.origin,
                                    result.headers,
                                    result.errInfo
                                )
                            )
                        }
                    })
            } else {
                super.requestMeta(params, object : RequestCallback<AppidDataResult> {
                    override fun onResult(result: NetResult<AppidDataResult>) {
                        value.resume(result)
                    }
                })
            }
            value.suspend()
        }.trace("got meta request result").map { flow: Flow, result: NetResult<AppidDataResult> ->
            val data = result.data
            val metaInfo: JSONObject? = data?.data
            if (null == metaInfo) throw ErrorCodeEvent(
                ErrorCode.META.NULL,
                result.errInfo.msg, result.errInfo.tr
            )
            val headersMap = result.headers
            val requestUrl = headersMap?.get("__request_url__")
            BdpTrace.appendTrace("requestMiniAppMeta success", null)
            val holder = TTCodeHolder.getCode(context)
            val encryKey = holder.i
            val encryIV = holder.v
            // Unlike the batch path, this uses the requested `info.versionType`.
            val miniAppMetaInfo = MiniAppMetaInfo.create(
                metaInfo,
                encryKey,
                encryIV,
                info.versionType,
                triggerType,
                MetaSource.Net
            )
            miniAppMetaInfo.stopCpuTime = SystemClock.elapsedRealtime()
            miniAppMetaInfo.stopTimeStamp = System.currentTimeMillis()
            miniAppMetaInfo.startCpuTime = startCpuTime.element
            miniAppMetaInfo.startTimeStamp = startTimeStamp.element
            miniAppMetaInfo.requestUrl = requestUrl
            miniAppMetaInfo
        }.certain { flow: Flow, metaResult: MiniAppMetaInfo?, e: Throwable? ->
            var metaUrlHost = ""
            if (null != metaResult) {
                try {
                    // The host is taken from the URL recorded by `doRequest`. A parse exception or
                    // a missing host leaves it as an empty string.
                    metaUrlHost = Uri.parse(metaResult.requestUrl).host ?: ""
                } catch (ignore: Exception) {
                }
            }
            TeaEvent.metaRequestResult(
                info,
                metaResult,
                triggerType,
                metaUrlHost,
                if (null != metaResult) "success" else "fail",
                SystemClock.elapsedRealtime() - startCpuTime.element,
                ProcessUtil.getCurProcessName(context),
                if (null != metaResult) "" else Log.getStackTraceString(e)
            )
            // Reporting does not swallow failures. The original error is rethrown, or an
            // `IllegalArgumentException` if neither a result nor an error arrived.
            metaResult ?: throw e ?: IllegalArgumentException("metaInfo is null")
        }
    }

    /**
     * 将请求 URL 记录到响应头中
     */
    override fun doRequest(reqName: String, request: BdpRequest): BdpResponse {
        // Puts the request URL into the response headers so the parsing steps can copy it into
        // `requestUrl`. This relies on `res.headers` being a mutable map.
        val res = super.doRequest(reqName, request)
        res.headers["__request_url__"] = request.url
        return res
    }
}
