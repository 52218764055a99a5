package com.bytedance.bdp.appbase.service.protocol.ad.callback

import org.json.JSONObject

/** An ad's state changed (loaded, shown, closed...), with the state's data. */
interface OnAdStateChangeListener {
    fun onAdStateChange(adId: String?, state: String?, extra: JSONObject?)
}
