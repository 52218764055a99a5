/*
 * Implements the host support service for the mini-app IPC layer. Only getNetCommonParams does any
 * work: the other hooks ignore their input, and anchorRequire always returns false.
 */
package com.quatetix.aurora_bitty.hostimpl

import android.os.Bundle
import com.ss.android.common.applog.NetworkUtils2
import com.tt.miniapp.process.bdpipc.AbsBdpHostSupportService
import com.tt.miniapp.process.bdpipc.listener.IpcListener
import org.json.JSONObject

class HostSupportServiceImpl : AbsBdpHostSupportService() {
    override fun uploadAlog(alogFilePath: String?) {
    }

    override fun uploadFeedback(
        type: String,
        feedbackFilePathJsonStr: String,
        callback: IpcListener<String>?
    ) {
    }

    override fun handleMiniAppToFavoriteMiniAppList(
        appId: String?,
        action: Int
    ) {
    }

    override fun logMisc(event: String?, json: String?) {
    }

    override fun closeAnchorBaseActivity() {
    }

    override fun getNetCommonParams(): String {
        val jsonObject = JSONObject()
        val packedParams = HashMap<String, String>()
        // NetworkUtils2 fills this map with the common request parameters, and the loop copies
        // each non-null pair into the JSON object whose string form is returned; an empty map
        // yields "{}".
        NetworkUtils2.appendCommonParams(packedParams, true)
        for ((key, value) in packedParams) {
            // Any exception from put is swallowed and only that pair is lost, so the remaining
            // pairs are still copied.
            try {
                if (key != null && value != null) {
                    jsonObject.put(key, value)
                }
            } catch (e: Exception) {
            }

        }
        return jsonObject.toString()
    }

    override fun anchorRequire(
        version: String?,
        jsapiName: String?,
        params: String?,
        callback: IpcListener<Bundle?>?
    ): Boolean {
        return false;
    }

}
