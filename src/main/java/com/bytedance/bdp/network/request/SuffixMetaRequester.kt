/*
 * Sends a GET to the suffix meta endpoint on an IO task chain and wraps every outcome in a
 * NetResult with an ErrorInfo. requestSuffixMeta only builds the chain; its map step checks the
 * TextPayload, builds the URL from required and optional query values, performs the request and
 * parses the body with DataPayloadResponse. Subclasses supply the optional query values and two
 * validation hooks by overriding the open methods, which return null or do nothing by default. The
 * reqInfo collector goes through the stage calls in order: create, start-up, request, response and
 * finish.
 */
package com.bytedance.bdp.network.request

import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.chain.Chain
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.AbsNetRequester
import com.bytedance.bdp.appbase.netapi.base.DefLocalErrorCode
import com.bytedance.bdp.appbase.netapi.base.ErrorInfo
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.ReqInfoCollect
import com.bytedance.bdp.appbase.netapi.base.ReqParamError
import com.bytedance.bdp.serviceapi.defaults.network.BdpRequest
import org.json.JSONObject

open class SuffixMetaRequester(val appContext: BdpAppContext) : AbsNetRequester(appContext) {
  fun requestSuffixMeta(params: TextPayload): Chain<NetResult<DataPayloadResponse>>{
    val reqInfo = ReqInfoCollect("SuffixMeta")
    stageCreate(reqInfo)
    val chain = Chain.create<NetResult<DataPayloadResponse>>()
      .runOnIO()
    val builder: BdpTask.Builder = buildTask("SuffixMeta") ?: BdpTask.Builder().onIO()
    // The cast requires appContext to also be a LifecycleOwner; otherwise requestSuffixMeta throws
    // ClassCastException before any chain is returned.
    builder.lifecycleOnlyDestroy(appContext as LifecycleOwner)
    chain.runOnTask(builder)
    return chain
      .map { flow, it ->
        var result: NetResult<DataPayloadResponse>? = null
        try {
          // A non-null title replaces the host from getNewHostUrl, and a non-null content replaces
          // the default path.
          val hostUrl = params.title ?: getNewHostUrl("SuffixMeta")
        val path = params.content ?: "/api/apps/suffix_meta"
        stageStartUp(reqInfo, hostUrl, path)
        // Validation runs after stageStartUp, and the ReqParamError it throws is turned into a
        // failed NetResult by the catch below.
        val paramsError = params.getErrorMessage()
        if (paramsError != null) {
          throw ReqParamError("API : SuffixMeta request param ${paramsError}")
        }
        // optional query values are only added when present
        val queryParams = HashMap<String, String>().apply {
          put("aid", this@SuffixMetaRequester.getAidParam())
          put("appid", this@SuffixMetaRequester.getAppIdParam())
          put("device_id", this@SuffixMetaRequester.getDeviceIdParam())
          // Each optional getter may throw; that exception also ends in the catch and yields an
          // error result.
          this@SuffixMetaRequester.getQuery_SuffixMeta_Version()?.let { put("version", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Sdkversion()?.let { put("sdk_version", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Versioncode()?.let { put("version_code", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Bdpversioncode()?.let { put("bdp_version_code", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Bdpdeviceid()?.let { put("bdp_device_id", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Channel()?.let { put("channel", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Deviceplatform()?.let { put("device_platform", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Bdpdeviceplatform()?.let { put("bdp_device_platform", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Osversion()?.let { put("os_version", it) }
          this@SuffixMetaRequester.getQuery_SuffixMeta_Tmajssdkversion()?.let { put("tma_jssdk_version", it) }
        }
        // path() replaces any path already in hostUrl, and appendQueryParameter percent-encodes
        // each query value.
        val reqUrl = Uri.parse(hostUrl).buildUpon().path(path)
        queryParams.forEach { reqUrl.appendQueryParameter(it.key, it.value) }

        val netRequest = BdpRequest().setUrl(reqUrl.build().toString())
        netRequest.setMethod("GET")
            // The URL string is already built at this point, so changes this hook makes to
            // queryParams do not alter the URL that is sent, only what stageRequest records.
            check_SuffixMeta_RequestValidOrThrow(queryParams, netRequest.headers)
        stageRequest(reqInfo, queryParams, netRequest)
        val netResponse = doRequest("SuffixMeta", netRequest)
        stageResponse(reqInfo, netResponse)
        // Only a transport success reaches body parsing; the body's own error field then decides
        // between data and an error.
        if (netResponse.isSuccessful) {
          // success
          val responseJson = JSONObject(netResponse.stringBody)
          // getInt throws when error is absent or not numeric, and the catch turns that into an
          // error result.
          val code = responseJson.getInt("error")
          if (code == 0) {
            val respData = DataPayloadResponse.parse(responseJson)
            // If this hook throws, respData is dropped and an error result is returned instead.
            check_SuffixMeta_ResultValidOrThrow(respData, netResponse.headers, queryParams, netRequest.headers)
            val errInfo = ErrorInfo(DefLocalErrorCode.success.code,DefLocalErrorCode.success.msg)
            result = NetResult<DataPayloadResponse>(respData, responseJson, netResponse.headers, errInfo)
          } else {
            // response error
            val errMessage = responseJson.optString("message")
            val errInfo = createErrorInfo(code, errMessage,null, null)
            result = NetResult<DataPayloadResponse>(null, responseJson, netResponse.headers, errInfo)
          }
        } else {
          // request failed
          val errInfo = createNetErrorInfo(netResponse.code, netResponse.message?:"", netResponse.throwable)
          result = NetResult<DataPayloadResponse>(null, null, netResponse.headers, errInfo)
        }
        } catch (t: Throwable) {
          // Any throwable, including parse and hook failures, gives a result with no data, no JSON
          // and empty headers.
          val errInfo = createErrorInfo(null,null,null, t)
          result = NetResult<DataPayloadResponse>(null, null, HashMap(), errInfo)
        } finally {
          // The finally block reports the final result once per run, whichever branch produced it.
          stageFinish(reqInfo, result!!)
        }
        result
        }
      }

  /**
   * The optional query values default to null, so none is added unless a subclass overrides its
   * getter.
   */
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Version() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Sdkversion() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Versioncode() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Bdpversioncode() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Bdpdeviceid() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Channel() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Deviceplatform() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Bdpdeviceplatform() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Osversion() : String? = null
  @Throws(Exception::class) open fun getQuery_SuffixMeta_Tmajssdkversion() : String? = null
  /**
   * Both checks do nothing by default; an override rejects a request or a result by throwing.
   */
  @Throws(Exception::class) open fun check_SuffixMeta_RequestValidOrThrow(params: MutableMap<String, String>, headers: MutableMap<String,String>) {}
  @Throws(Exception::class) open fun check_SuffixMeta_ResultValidOrThrow(result: DataPayloadResponse, responseHeaders: MutableMap<String, String>, requestParams: MutableMap<String, String>, requestHeaders: MutableMap<String,String>) {}
}
