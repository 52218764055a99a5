package com.bytedance.bdp.appbase.service.protocol.download

import org.json.JSONObject

/** Answers of an app download task: the call's result, its failure (code 0: not supported) and each later state. */
interface DownloadCallback {
    fun onSuccess(json: JSONObject?)

    fun onFailure(code: Int, msg: String?)

    fun onDownloadTaskStateChanged(state: String?, data: JSONObject?)
}
