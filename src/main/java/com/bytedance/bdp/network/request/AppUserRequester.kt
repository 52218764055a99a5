/*
 * Builds and runs five GET calls of a mini-app user service (OpenId, QueryHealth, loginMiniApp,
 * UserInfo, PhoneNumber), each returned as a Chain that switches to IO, runs on a task bound to
 * the app context's lifecycle, and maps to a NetResult. Each request method takes the same path:
 * stageCreate when called, then inside the mapped step it resolves a host, calls stageStartUp,
 * collects query values, builds the URL and BdpRequest, runs the request-check hook, calls
 * stageRequest, doRequest and stageResponse, parses the body, runs the result-check hook, and ends
 * with stageFinish. Subclasses supply required query values through the abstract getters and may
 * override the open check hooks to reject a request or a response by throwing. Inside the mapped
 * step, parameter, network, JSON and hook failures are caught and become a NetResult that carries
 * an ErrorInfo.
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

/**
 * Abstract requester whose appContext is passed to AbsNetRequester and is also cast to
 * LifecycleOwner when each chain is built; that cast happens on the caller's thread, so a context
 * that is not a LifecycleOwner makes the request method throw ClassCastException to its caller
 * instead of yielding a NetResult.
 */
abstract class AppUserRequester (@JvmField val appContext: BdpAppContext
) : AbsNetRequester(appContext){
    /**
     * Supplies the appid query value for loginMiniApp and is read inside the mapped step, so an
     * exception thrown here, or an empty result, ends as an error NetResult. Exceptions from every
     * getter below are caught the same way, and empty values are rejected for all of them except
     * the anonymous id.
     */
    @Throws(Exception::class)
    abstract fun getQuery_LoginMiniApp_Appid(): String
    @Throws(Exception::class)
    abstract fun getQuery_LoginMiniApp_Deviceplatform(): String
    /**
     * The default null leaves anonymousid out of the login URL. Only null omits it: no emptiness
     * check is applied, so an empty string is still sent as an empty parameter.
     */
    @Throws(Exception::class)
    open fun getQuery_LoginMiniApp_Anonymousid(): String? {
        return null
    }
    @Throws(Exception::class)
    abstract fun getQuery_OpenId_Appid(): String
    @Throws(Exception::class)
    abstract fun getQuery_OpenId_Aid(): String
    @Throws(Exception::class)
    abstract fun getQuery_UserInfo_Appid(): String
    /**
 * 请求 OpenId
 */
    fun requestOpenId (
): Chain<NetResult<OpenIdResponse>> {

        // The ReqInfoCollect is created and passed to stageCreate synchronously, before the chain
        // runs. The same instance is then passed to every later stage call for this request.
        val reqInfo = ReqInfoCollect("OpenId")
        stageCreate(reqInfo)
        return Chain.create<Any>().runOnIO().apply {
            // buildTask may return null for this api name, and then a plain IO task builder is
            // used instead. Either way, lifecycleOnlyDestroy is applied to the builder with
            // appContext.
            runOnTask((buildTask("OpenId") ?: BdpTask.Builder().onIO()).apply { lifecycleOnlyDestroy(appContext as LifecycleOwner) })
        }.map{
            // Both the try and the catch assign res before finally runs, which is what the res!!
            // passed to stageFinish relies on.
            var res: NetResult<OpenIdResponse>? = null

            try {
                // The host is resolved inside the try, so a failure here is reported as an error
                // result. OpenId, loginMiniApp, UserInfo and the PhoneNumber fallback call
                // getNewHostUrl, while QueryHealth calls getHostUrl.
                val hostUrl = getNewHostUrl("OpenId")
                stageStartUp(reqInfo, hostUrl, "/api/apps/user/openid")

                val queryParams = HashMap<String, String>()
                run{
                    val appid_value = getQuery_OpenId_Appid()
                    // An empty appid throws ReqParamError before any URL is built. The catch turns
                    // it into a NetResult with null data, null JSON and an empty header map, and
                    // no network call is made.
                    if (appid_value.isEmpty()) {
                        throw ReqParamError("appid is empty!")
                    }
                    queryParams["appid"] = appid_value
                }
                run{
                    val aid_value = getQuery_OpenId_Aid()
                    if (aid_value.isEmpty()) {
                        throw ReqParamError("aid is empty!")
                    }
                    queryParams["aid"] = aid_value
                }

                // path() replaces any path hostUrl carries but keeps its scheme, authority and
                // existing query, and each entry is then appended URL-encoded. HashMap iteration
                // order is unspecified, so parameters may appear in a different order than they
                // were put.
                val builder = Uri.parse(hostUrl).buildUpon().path("/api/apps/user/openid")
                for((k, v) in queryParams){
                    builder.appendQueryParameter(k, v)
                }

                val bdpRequest = BdpRequest().setUrl(builder.build().toString())

                bdpRequest.setMethod("GET")

                bdpRequest.setNeedAddCommonParam(true)


                // The host session value is sent as a header rather than a query parameter, and it
                // is added before the check hook so an override can inspect it.
                bdpRequest.addHeader("X-Tma-Host-Sessionid", getHostSessionParam())

                // The hook receives the final query map and headers before stageRequest and
                // doRequest run, so throwing here skips the network call entirely.
                check_OpenId_RequestValidOrThrow(queryParams, bdpRequest.headers)

                stageRequest(reqInfo, queryParams, bdpRequest)

                val bdpResp = doRequest("OpenId", bdpRequest)

                stageResponse(reqInfo, bdpResp)

                // A non-successful response never has its body parsed. A successful one is still
                // checked for a service error code.
                if(bdpResp.isSuccessful) {

                    val respJson = JSONObject(bdpResp.stringBody)
                    // getInt throws JSONException when err_no is missing or not numeric, and the
                    // JSONObject constructor throws on a malformed body; both land in the catch.
                    // For example, err_no 0 parses into OpenIdResponse, while err_no 1 with
                    // err_tips "bad" yields createErrorInfo(1, "bad", null, null) and keeps the
                    // JSON in the result.
                    val errNo = respJson.getInt("err_no")

                    if(errNo == 0) {
                        val entity: OpenIdResponse = OpenIdResponse.parse(respJson)
                        // Runs after parsing but before the success result is built. If it throws,
                        // the parsed entity and the JSON are discarded, and the catch reports the
                        // failure with an empty header map.
                        check_OpenId_ResultValidOrThrow(entity, bdpResp.headers, queryParams, bdpRequest.headers);

                        val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        res = NetResult(entity, respJson, bdpResp.headers, info)

                    }else{
                        // optString returns an empty string when err_tips is absent, so
                        // createErrorInfo is never given a null tip here.
                        val errTips = respJson.optString("err_tips")
                        val info = createErrorInfo(errNo, errTips, null, null)
                        res = NetResult(null, respJson, bdpResp.headers, info)
                    }

                }else {
                    // A null transport message becomes an empty string. The response headers are
                    // kept even though there is no JSON.
                    val info = createNetErrorInfo(bdpResp.code, bdpResp.message ?: "", bdpResp.throwable)
                    res = NetResult(null, null, bdpResp.headers, info)

                }
            } catch (e : Throwable) {

                // Catches any Throwable, including ReqParamError from parameter checks, JSON
                // errors, and whatever the hooks or abstract getters throw, and reports it with
                // only the exception argument set.
                val info = createErrorInfo(null, null, null, e)
                res = NetResult(null, null, HashMap(), info)

            } finally {
                // Runs for every outcome, including caught failures, and receives the same
                // NetResult that the mapped step returns.
                stageFinish(reqInfo, res!!)
            }
            res
        }
    }

    /**
 * 查询健康状态
 */
    fun requestQueryHealth (
): Chain<NetResult<ErrCodeResult>> {

        val reqInfo = ReqInfoCollect("QueryHealth")
        stageCreate(reqInfo)
        return Chain.create<Any>().runOnIO().apply {
            runOnTask((buildTask("QueryHealth") ?: BdpTask.Builder().onIO()).apply { lifecycleOnlyDestroy(appContext as LifecycleOwner) })
        }.map{
            var res: NetResult<ErrCodeResult>? = null

            try {
                // Unlike the other calls, this one adds no headers and does not call
                // setNeedAddCommonParam. Its three query values come from inherited getters, and
                // none of them is checked for emptiness here.
                val hostUrl = getHostUrl("QueryHealth")
                stageStartUp(reqInfo, hostUrl, "/api/apps/health/query_health")

                val queryParams = HashMap<String, String>()
                queryParams["app_id"] = getAppIdParam()
                queryParams["session_id"] = getPlatformSessionParam()
                queryParams["aid"] = getAidParam()

                val builder = Uri.parse(hostUrl).buildUpon().path("/api/apps/health/query_health")
                for((k, v) in queryParams){
                    builder.appendQueryParameter(k, v)
                }

                val bdpRequest = BdpRequest().setUrl(builder.build().toString())

                bdpRequest.setMethod("GET")


                check_QueryHealth_RequestValidOrThrow(queryParams, bdpRequest.headers)

                stageRequest(reqInfo, queryParams, bdpRequest)

                val bdpResp = doRequest("QueryHealth", bdpRequest)

                stageResponse(reqInfo, bdpResp)

                if(bdpResp.isSuccessful) {

                    val respJson = JSONObject(bdpResp.stringBody)
                    // This endpoint reports its status under errcode and its text under message,
                    // instead of err_no and err_tips. A body without errcode throws JSONException
                    // and becomes an error result through the catch.
                    val errcode = respJson.getInt("errcode")

                    if(errcode == 0) {
                        val entity: ErrCodeResult = ErrCodeResult.parse(respJson)
                        check_QueryHealth_ResultValidOrThrow(entity, bdpResp.headers, queryParams, bdpRequest.headers);

                        val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        res = NetResult(entity, respJson, bdpResp.headers, info)

                    }else{
                        val errTips = respJson.optString("message")
                        val info = createErrorInfo(errcode, errTips, null, null)
                        res = NetResult(null, respJson, bdpResp.headers, info)
                    }

                }else {
                    val info = createNetErrorInfo(bdpResp.code, bdpResp.message ?: "", bdpResp.throwable)
                    res = NetResult(null, null, bdpResp.headers, info)

                }
            } catch (e : Throwable) {

                val info = createErrorInfo(null, null, null, e)
                res = NetResult(null, null, HashMap(), info)

            } finally {
                stageFinish(reqInfo, res!!)
            }
            res
        }
    }

    /**
 * 登录小程序
 */
    fun requestLoginMiniApp (params : ErrorInfo2
): Chain<NetResult<LoginResponse>> {

        val reqInfo = ReqInfoCollect("loginMiniApp")
        stageCreate(reqInfo)
        return Chain.create<Any>().runOnIO().apply {
            runOnTask((buildTask("loginMiniApp") ?: BdpTask.Builder().onIO()).apply { lifecycleOnlyDestroy(appContext as LifecycleOwner) })
        }.map{
            var res: NetResult<LoginResponse>? = null

            try {
                val hostUrl = getNewHostUrl("loginMiniApp")
                stageStartUp(reqInfo, hostUrl, "/api/apps/v3/login")

                // params is checked only after the host is resolved and stageStartUp has run, so a
                // rejected parameter still has its start-up stage recorded. A non-null getTips()
                // value goes into the ReqParamError message and aborts the call before any query
                // value is read.
                params.getTips()?.let { throw ReqParamError("API : loginMiniApp request param $it")}
                val queryParams = HashMap<String, String>()
                run{
                    val appid_value = getQuery_LoginMiniApp_Appid()
                    if (appid_value.isEmpty()) {
                        throw ReqParamError("appid is empty!")
                    }
                    queryParams["appid"] = appid_value
                }
                // aid comes from the inherited getAidParam and, unlike appid and device_platform,
                // is not checked for emptiness.
                queryParams["aid"] = getAidParam()
                getQuery_LoginMiniApp_Anonymousid()?.let{
                    queryParams["anonymousid"] = it
                }
                run{
                    val devicePlatform_value = getQuery_LoginMiniApp_Deviceplatform()
                    if (devicePlatform_value.isEmpty()) {
                        throw ReqParamError("device_platform is empty!")
                    }
                    queryParams["device_platform"] = devicePlatform_value
                }

                val builder = Uri.parse(hostUrl).buildUpon().path("/api/apps/v3/login")
                for((k, v) in queryParams){
                    builder.appendQueryParameter(k, v)
                }

                val bdpRequest = BdpRequest().setUrl(builder.build().toString())

                bdpRequest.setMethod("GET")

                bdpRequest.setNeedAddCommonParam(true)


                // The session header is added only when the session (tips) is non-null. The device id
                // header is always sent.
                params.tips?.let{bdpRequest.addHeader("X-Tma-Host-Sessionid", it)}
                bdpRequest.addHeader("X-Tma-Host-Deviceid", getDeviceIdParam())

                // Runs after both headers are set, so an override can see whether the session
                // header was added.
                check_LoginMiniApp_RequestValidOrThrow(queryParams, bdpRequest.headers)

                stageRequest(reqInfo, queryParams, bdpRequest)

                val bdpResp = doRequest("loginMiniApp", bdpRequest)

                stageResponse(reqInfo, bdpResp)

                if(bdpResp.isSuccessful) {

                    val respJson = JSONObject(bdpResp.stringBody)
                    val errNo = respJson.getInt("err_no")

                    if(errNo == 0) {
                        val entity: LoginResponse = LoginResponse.parse(respJson)
                        check_LoginMiniApp_ResultValidOrThrow(entity, bdpResp.headers, queryParams, bdpRequest.headers);

                        val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        res = NetResult(entity, respJson, bdpResp.headers, info)

                    }else{
                        val errTips = respJson.optString("err_tips")
                        val info = createErrorInfo(errNo, errTips, null, null)
                        res = NetResult(null, respJson, bdpResp.headers, info)
                    }

                }else {
                    val info = createNetErrorInfo(bdpResp.code, bdpResp.message ?: "", bdpResp.throwable)
                    res = NetResult(null, null, bdpResp.headers, info)

                }
            } catch (e : Throwable) {

                val info = createErrorInfo(null, null, null, e)
                res = NetResult(null, null, HashMap(), info)

            } finally {
                stageFinish(reqInfo, res!!)
            }
            res
        }
    }

    /**
 * 获取用户信息
 */
    fun requestUserInfo (params : AuthConfig
): Chain<NetResult<UserInfoResponse>> {

        val reqInfo = ReqInfoCollect("UserInfo")
        stageCreate(reqInfo)
        return Chain.create<Any>().runOnIO().apply {
            runOnTask((buildTask("UserInfo") ?: BdpTask.Builder().onIO()).apply { lifecycleOnlyDestroy(appContext as LifecycleOwner) })
        }.map{
            var res: NetResult<UserInfoResponse>? = null

            try {
                val hostUrl = getNewHostUrl("UserInfo")
                stageStartUp(reqInfo, hostUrl, "/api/apps/v2/user/info")

                // A non-null getErrorMessage() aborts with ReqParamError before the appid getter
                // is ever called.
                params.getErrorMessage()?.let { throw ReqParamError("API : UserInfo request param $it")}
                val queryParams = HashMap<String, String>()
                run{
                    val appid_value = getQuery_UserInfo_Appid()
                    if (appid_value.isEmpty()) {
                        throw ReqParamError("appid is empty!")
                    }
                    queryParams["appid"] = appid_value
                }
                queryParams["session"] = getPlatformSessionParam()
                // A null token omits withCredentials entirely. authType and enabled are always
                // sent, as infoType and withIds.
                params.token?.let{
                    queryParams["withCredentials"] = it
                }
                queryParams["aid"] = getAidParam()
                queryParams["infoType"] = params.authType
                queryParams["withIds"] = params.enabled

                val builder = Uri.parse(hostUrl).buildUpon().path("/api/apps/v2/user/info")
                for((k, v) in queryParams){
                    builder.appendQueryParameter(k, v)
                }

                val bdpRequest = BdpRequest().setUrl(builder.build().toString())

                bdpRequest.setMethod("GET")

                bdpRequest.setNeedAddCommonParam(true)


                // This method adds no header before the hook runs, unlike OpenId and loginMiniApp.
                check_UserInfo_RequestValidOrThrow(queryParams, bdpRequest.headers)

                stageRequest(reqInfo, queryParams, bdpRequest)

                val bdpResp = doRequest("UserInfo", bdpRequest)

                stageResponse(reqInfo, bdpResp)

                if(bdpResp.isSuccessful) {

                    val respJson = JSONObject(bdpResp.stringBody)
                    val errNo = respJson.getInt("err_no")

                    if(errNo == 0) {
                        val entity: UserInfoResponse = UserInfoResponse.parse(respJson)
                        check_UserInfo_ResultValidOrThrow(entity, bdpResp.headers, queryParams, bdpRequest.headers);

                        val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        res = NetResult(entity, respJson, bdpResp.headers, info)

                    }else{
                        val errTips = respJson.optString("err_tips")
                        val info = createErrorInfo(errNo, errTips, null, null)
                        res = NetResult(null, respJson, bdpResp.headers, info)
                    }

                }else {
                    val info = createNetErrorInfo(bdpResp.code, bdpResp.message ?: "", bdpResp.throwable)
                    res = NetResult(null, null, bdpResp.headers, info)

                }
            } catch (e : Throwable) {

                val info = createErrorInfo(null, null, null, e)
                res = NetResult(null, null, HashMap(), info)

            } finally {
                stageFinish(reqInfo, res!!)
            }
            res
        }
    }

    /**
 * 获取手机号
 */
    fun requestPhoneNumber (params : SessionQuery
): Chain<NetResult<PhoneResponse>> {

        val reqInfo = ReqInfoCollect("PhoneNumber")
        stageCreate(reqInfo)
        return Chain.create<Any>().runOnIO().apply {
            runOnTask((buildTask("PhoneNumber") ?: BdpTask.Builder().onIO()).apply { lifecycleOnlyDestroy(appContext as LifecycleOwner) })
        }.map{
            var res: NetResult<PhoneResponse>? = null

            try {
                // A non-null extraSession replaces the resolved host, and getNewHostUrl is called
                // only when it is null. A non-null extraTtcode likewise replaces the default path.
                // Both are read before validate(), so they reach stageStartUp even when validation
                // then fails.
                val hostUrl = params.extraSession ?: getNewHostUrl("PhoneNumber")
                val primvateHost = params.extraTtcode ?: "/api/apps/v2/user/phonenumber"
                stageStartUp(reqInfo, hostUrl, primvateHost)

                // A non-null validate() result aborts with ReqParamError. Otherwise querySession
                // and queryTtcode are sent as the session and ttcode parameters, with aid and
                // appid taken from inherited getters.
                params.validate()?.let { throw ReqParamError("API : PhoneNumber request param $it")}
                val queryParams = HashMap<String, String>()
                queryParams["aid"] = getAidParam()
                queryParams["appid"] = getAppIdParam()
                queryParams["session"] = params.querySession
                queryParams["ttcode"] = params.queryTtcode

                // The path set here is whatever primvateHost resolved to, so an override path from
                // params fully replaces any path in the host URL.
                val builder = Uri.parse(hostUrl).buildUpon().path(primvateHost)
                for((k, v) in queryParams){
                    builder.appendQueryParameter(k, v)
                }

                val bdpRequest = BdpRequest().setUrl(builder.build().toString())

                bdpRequest.setMethod("GET")


                check_PhoneNumber_RequestValidOrThrow(queryParams, bdpRequest.headers)

                stageRequest(reqInfo, queryParams, bdpRequest)

                val bdpResp = doRequest("PhoneNumber", bdpRequest)

                stageResponse(reqInfo, bdpResp)

                if(bdpResp.isSuccessful) {

                    val respJson = JSONObject(bdpResp.stringBody)
                    val errNo = respJson.getInt("err_no")

                    if(errNo == 0) {
                        val entity: PhoneResponse = PhoneResponse.parse(respJson)
                        check_PhoneNumber_ResultValidOrThrow(entity, bdpResp.headers, queryParams, bdpRequest.headers);

                        val info = ErrorInfo(DefLocalErrorCode.success.code, DefLocalErrorCode.success.msg)
                        res = NetResult(entity, respJson, bdpResp.headers, info)

                    }else{
                        val errTips = respJson.optString("err_tips")
                        val info = createErrorInfo(errNo, errTips, null, null)
                        res = NetResult(null, respJson, bdpResp.headers, info)
                    }

                }else {
                    val info = createNetErrorInfo(bdpResp.code, bdpResp.message ?: "", bdpResp.throwable)
                    res = NetResult(null, null, bdpResp.headers, info)

                }
            } catch (e : Throwable) {

                val info = createErrorInfo(null, null, null, e)
                res = NetResult(null, null, HashMap(), info)

            } finally {
                stageFinish(reqInfo, res!!)
            }
            res
        }
    }


    /**
     * The request-check hooks do nothing by default. An override that throws stops that request
     * before stageRequest and doRequest, and the request ends as an error NetResult. Each hook
     * receives the final query map and the request's headers.
     */
    @Throws(Exception::class)
    open fun check_OpenId_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    /**
     * The result-check hooks run only after a successful transport response whose service code is
     * 0. Throwing turns that success into an error result with no data, no JSON and an empty
     * header map.
     */
    @Throws(Exception::class)
    open fun check_OpenId_ResultValidOrThrow(data: OpenIdResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_QueryHealth_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_QueryHealth_ResultValidOrThrow(data: ErrCodeResult, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_LoginMiniApp_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_LoginMiniApp_ResultValidOrThrow(data: LoginResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_UserInfo_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_UserInfo_ResultValidOrThrow(data: UserInfoResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_PhoneNumber_RequestValidOrThrow(queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
    @Throws(Exception::class)
    open fun check_PhoneNumber_ResultValidOrThrow(data: PhoneResponse, respHeader: Map<String, String>, queries: Map<String, String>, reqHeader: Map<String, String>) {
    }
}
