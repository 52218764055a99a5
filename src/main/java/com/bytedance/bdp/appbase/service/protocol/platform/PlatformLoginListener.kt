package com.bytedance.bdp.appbase.service.protocol.platform

import org.json.JSONObject

/** The platform's login answer: its session and the data it sent, or why it failed. */
interface PlatformLoginListener {
    fun onLoginSuccess(session: String, dataJson: JSONObject?)

    fun onLoginFail(errMsg: String)
}
