package com.bytedance.bdp.serviceapi.hostimpl.ad

import org.json.JSONObject

/** Download progress of an app an ad offers. */
interface AdSiteDxppListener {
    fun onDownloadStatusChange(status: JSONObject)
}
