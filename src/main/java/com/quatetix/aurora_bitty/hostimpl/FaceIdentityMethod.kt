/*
 * Exposes a host method that lets mini-app code run identity verification with a name and ID-card
 * number, and that also handles a request to start a helper activity. callAsync branches on the
 * "action" field. The verification branch checks the required fields, puts the scene, mode, app id
 * and optional ticket on the shared CertManager singleton through setParams, then calls
 * startVerify and reports the result through the callback. Both branches can start
 * LaunchHelperActivity with the action and miniAid as extras. Only the asynchronous path does any
 * work, because callSync returns a failure for every call.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.content.Intent
import com.quatetix.aurora_bitty.BittyManager
import com.quatetix.aurora_bitty.LaunchHelperActivity
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodCallback
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpHostMethodResult
import com.bytedance.bdp.serviceapi.hostimpl.hostmethod.BdpIpcHostMethod
import com.ss.android.bytedcert.manager.CertManager
import com.tt.miniapp.util.ActivityUtil
import com.tt.miniapphost.util.EventParamsBuilder
import org.json.JSONObject

class FaceIdentityMethod : BdpIpcHostMethod("xh_faceIdentity") {
    override fun callSync(params: JSONObject): BdpHostMethodResult {
        return buildFail("暂不支持同步方法，请使用tt.callHostMethod访问")
    }

    /**
     * Each path answers the callback once. In the verification branch that answer comes from
     * inside the startVerify result lambda.
     */
    override fun callAsync(params: JSONObject, callback: BdpHostMethodCallback) {
        val application = BittyManager.application
        if (application == null) {
            callback.onResponse(buildFail("app context is null"))
            return
        }

        val action = params.optString("action")

        if (action == "xh_faceIdentity") {
            val miniAid = params.optString("miniAid")

            val name = params.optString("name")
            val idCardNumber = params.optString("idCardNumber")
            val appId = params.optString("appId")
            val scene = params.optString("scene")

            // optString returns an empty string for an absent key, so isNullOrEmpty acts here as a
            // presence check. ticket and mode are optional and are not checked.
            if (name.isNullOrEmpty() || idCardNumber.isNullOrEmpty() || appId.isNullOrEmpty() || scene.isNullOrEmpty()) {
                callback.onResponse(buildFail("参数为空"))
                return
            }

            val ticket = params.optString("ticket")
            val mode = params.optString("mode")

            val paramsMap: MutableMap<String, String> = HashMap()
            paramsMap["scene"] = scene
            // A missing or empty mode is sent as "0". The ticket is added only when it is
            // non-empty, so an empty ticket never reaches the map.
            paramsMap["mode"] = mode.ifEmpty { "0" }
            paramsMap["cert_app_id"] = appId
            if (ticket.isNotEmpty()) {
                paramsMap["ticket"] = ticket
            }
            // setParams must run before startVerify, because startVerify receives only the
            // context, ID-card number and name. The scene, mode, app id and ticket reach
            // CertManager only through this map.
            CertManager.getInstance().setParams(paramsMap)
            CertManager.getInstance().startVerify(
                application,
                null,
                idCardNumber,
                name
            ) { checkResult ->
                if (checkResult.isSuccess) {
                    callback.onResponse(
                        buildOk(
                            EventParamsBuilder()
                                .add("ticket", checkResult.ticket)
                                .build()
                        )
                    )
                } else {
                    callback.onResponse(
                        buildFail(
                            "识别失败:",
                            EventParamsBuilder()
                                .add("errorCode", checkResult.errorCode)
                                .add("errorMsg", checkResult.errorMsg)
                                .add("detailErrorMsg", checkResult.detailErrorMsg)
                                .add("detailErrorCode", checkResult.detailErrorCode)
                                .build()
                        )
                    )
                }
                // This check runs after both success and failure, once the callback has already
                // been answered. The helper activity starts only when the mini-app stack is not on
                // top.
                val miniAppTop = ActivityUtil.isMiniAppStackAtTop(application.applicationContext)
                if (!miniAppTop) {
                    startLaunchHelper(miniAid, action)
                }
            }
        } else if (action == "request_ttwebview_download") {
            // This branch starts the helper activity without any check and answers success at once
            // with an empty payload. It does not wait for the activity.
            val miniAid = params.optString("miniAid")
            startLaunchHelper(miniAid, action)
            callback.onResponse(buildOk(EventParamsBuilder().build()))
        } else {
            // Any other action, including an empty or missing one, fails, and the message includes
            // the action.
            callback.onResponse(buildFail("此宿主没有支持此方法: $action"))
        }

    }

    /**
     * Does nothing when the application is null. FLAG_ACTIVITY_NEW_TASK is required because the
     * activity is started from the application context rather than from an Activity.
     */
    private fun startLaunchHelper(miniAid: String, action: String) {
        val application = BittyManager.application ?: return


        val intent = Intent(application, LaunchHelperActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("task", action)
        intent.putExtra("miniAid", miniAid)
        application.startActivity(intent)
    }
}
