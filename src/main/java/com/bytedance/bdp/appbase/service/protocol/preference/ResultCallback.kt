package com.bytedance.bdp.appbase.service.protocol.preference

import org.json.JSONObject

/** The settings page's answer: the settings it returns, or why it failed. */
interface ResultCallback {
    fun onSucceed(result: JSONObject)

    fun onFailed(extraMsg: String)
}
