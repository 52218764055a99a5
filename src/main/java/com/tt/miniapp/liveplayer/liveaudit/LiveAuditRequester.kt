/*
 * Creates audit tasks for URLs and checks audit results, running each request on the IO pool
 * through request methods inherited from the base requester. Both methods first read the host app
 * id and the sandbox app id. If either id is empty, they report failure through the optional
 * listener without sending anything. Otherwise they pass the server's answer, or its error
 * message, back to that listener. checkAuditResult takes a JSON array of audit ids, the kind of id
 * that createAuditTask hands to its listener.
 */
package com.tt.miniapp.liveplayer.liveaudit

import android.text.TextUtils
import com.bytedance.bdp.appbase.base.bdptask.BdpPool
import com.bytedance.bdp.appbase.base.bdptask.BdpTask
import com.bytedance.bdp.appbase.base.info.BdpAppInfoUtil
import com.bytedance.bdp.appbase.context.BdpAppContext
import com.bytedance.bdp.appbase.netapi.base.NetResult
import com.bytedance.bdp.appbase.netapi.base.RequestCallback
import com.bytedance.bdp.appbase.service.protocol.app.SandboxAppService
import com.bytedance.bdp.network.request.LiveAuditRequester as AbstractAuditRequester
import com.bytedance.bdp.network.request.AuditParams
import com.bytedance.bdp.network.request.AuditPostData
import com.bytedance.bdp.network.request.AuditPostDataChecker
import com.bytedance.bdp.network.request.AuditResponse
import com.bytedance.bdp.network.request.ErrnoResponse
import org.json.JSONArray
import org.json.JSONObject

class LiveAuditRequester(
    bdpAppContext: BdpAppContext
) : AbstractAuditRequester(bdpAppContext) {
    /**
     * The work runs off the caller's thread, so results arrive asynchronously. With a null
     * listener the request is still sent, but nobody hears the outcome.
     */
    fun checkAuditResult(auditIds: JSONArray, listener: CheckAuditResultListener?) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            val hostAppId = BdpAppInfoUtil.getInstance().getAppId()
            val appId: String? = appContext.getService(SandboxAppService::class.java).getAppId()
            // An empty id array is rejected before any network call, and the listener gets "param
            // error".
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(hostAppId) || auditIds.length() < 1) {
                listener?.onFail("param error")
                return@execute
            }
            // The ids are sent as the array's JSON text, for example ["a1","b2"]. appId has
            // already been checked as non-empty here.
            val params = AuditParams(hostAppId, appId!!, auditIds.toString())
            requestCheckAuditResult(params, object : RequestCallback<ErrnoResponse> {
                override fun onResult(auditResultResponse: NetResult<ErrnoResponse>) {
                    val response = auditResultResponse.data
                    val results = response?.data?.results
                    // A null response makes errNo null, which is not equal to 0L, so the call
                    // falls into the failure branch. Success also needs a non-null results object.
                    if (response?.errNo == 0L && results != null) {
                        listener?.onSuccess(results)
                    } else {
                        // The failure message comes from the request's error info, not from the
                        // response body.
                        listener?.onFail(auditResultResponse.errInfo.msg)
                    }
                }

            })
        }
    }

    /**
     * url may be null, and both null and empty values are rejected on the worker thread.
     */
    fun createAuditTask(url: String?, listener: CreateAuditTaskListener?) {
        BdpPool.execute(BdpTask.TaskType.IO) {
            val hostAppId = BdpAppInfoUtil.getInstance().getAppId()
            val appdId: String? = appContext.getService(SandboxAppService::class.java).getAppId()

            if (TextUtils.isEmpty(appdId) || url.isNullOrEmpty() || TextUtils.isEmpty(hostAppId)) {
                listener?.onFail("param is isEmpty")
                return@execute
            }

            val params = AuditPostData(hostAppId, appdId!!, url)
            // The post data is wrapped in a checker before it is handed to the inherited create
            // request.
            val paramsChecker = AuditPostDataChecker(params)
            requestCreateAuditTask(paramsChecker, object : RequestCallback<AuditResponse> {
                override fun onResult(auditResponseResult: NetResult<AuditResponse>) {
                    val auditResponse = auditResponseResult.data
                    // As in the check call, a missing response or any non-zero errNo is reported
                    // as a failure carrying errInfo's message.
                    if (auditResponse?.errNo == 0L) {
                        val auditInfo = auditResponse.data
                        val auditId = auditInfo!!.auditid
                        listener?.onSuccess(auditId)
                    } else {
                        listener?.onFail(auditResponseResult.errInfo.msg)
                    }
                }

            })
        }
    }

    /**
     * Receives either the new audit id or an error message from createAuditTask.
     */
    interface CreateAuditTaskListener {
        fun onFail(error: String)
        fun onSuccess(auditId: String)
    }

    /**
     * Receives either the results object from the check response or an error message.
     */
    interface CheckAuditResultListener {
        fun onFail(error: String)
        fun onSuccess(result: JSONObject)
    }
}
