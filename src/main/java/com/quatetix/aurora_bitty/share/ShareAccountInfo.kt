/*
 * Builds a fresh JSONObject of platform keys from BittyManager's config on each call, with moments
 * reusing the WeChat key.
 */
package com.quatetix.aurora_bitty.share

import com.quatetix.aurora_bitty.BittyManager
import com.bytedance.ug.sdk.share.api.b.h_2
import org.json.JSONObject

class ShareAccountInfo : h_2 {
    override fun a(): JSONObject? {
        val jsonObject = JSONObject()
        // If the config or a key is null, org.json's put drops that name, so the object may come
        // back empty.
        jsonObject.put("qq", BittyManager.getConfig()?.qqKey)
        jsonObject.put("wechat", BittyManager.getConfig()?.wxKey)
        jsonObject.put("moments", BittyManager.getConfig()?.wxKey)
        return jsonObject
    }
}
