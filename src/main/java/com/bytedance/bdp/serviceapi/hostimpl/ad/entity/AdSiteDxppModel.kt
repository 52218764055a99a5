package com.bytedance.bdp.serviceapi.hostimpl.ad.entity

import org.json.JSONObject

/** An app-download ad as the mini program describes it, tagged with the mini program asking. */
class AdSiteDxppModel(val data: JSONObject) {
    var currentMicroAppId: String? = null
}
